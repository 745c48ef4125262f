/*
 * Serves paged reads and deletions of model operation log entries under /modelOperateLog,
 * forwarding each call to ModelOperateLogService and wrapping the result in CommonResult.
 */
package com.lenovo.LDFMServer.controller.modelOperateLog;

import com.lenovo.LDFMServer.common.CommonResult;
import com.lenovo.LDFMServer.entity.modelOperateLog.ModelOperateLog;
import com.lenovo.LDFMServer.entity.modelOperateLog.ModelOperateLogReqVo;
import com.lenovo.LDFMServer.entity.page.PageResult;
import com.lenovo.LDFMServer.service.modelOperateLog.ModelOperateLogService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.validation.Valid;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "modelOperateLog")
@RestController
@RequestMapping("/modelOperateLog")
@Validated
public class ModelOperateLogController {
    @Resource
    private ModelOperateLogService modelOperateLogService;

    @GetMapping("/page")
    @Operation(summary = "page")
    public CommonResult <PageResult<ModelOperateLog>> getPage(@Valid ModelOperateLogReqVo modelOperateLog){
        return CommonResult.success(modelOperateLogService.getPage(modelOperateLog));
    }

    @DeleteMapping("/delete")
    @Operation(summary = "delete")
    @PreAuthorize("@ss.hasPermission('modelOperateLog:delete')")
    public CommonResult <Boolean> delete(@RequestParam("ids") String ids){
        // Unlike the fixed true returned by the delete endpoints in the other controllers, this
        // Boolean comes from the service, so a false result still arrives wrapped as success.
        return CommonResult.success(modelOperateLogService.deleteModelOperateLog(ids));
    }

}
