/*
 * Exposes create, update, delete and list endpoints under /modelDisplay/function for display
 * function definitions, each guarded by a modelDisplay:function:... permission expression.
 * Handlers pass validated request objects or the id to ModelDisplayFunctionService and wrap
 * results in CommonResult. The controller holds no state of its own.
 */
package com.lenovo.LDFMServer.controller.modelDisplayFunction;

import static com.lenovo.LDFMServer.common.CommonResult.success;

import com.lenovo.LDFMServer.common.CommonResult;
import com.lenovo.LDFMServer.entity.modelDisplayFunction.ModelDisplayFunctionRespVO;
import com.lenovo.LDFMServer.entity.modelDisplayFunction.ModelDisplayFunctionSaveReqVO;
import com.lenovo.LDFMServer.service.modelDisplayFunction.ModelDisplayFunctionService;
import com.lenovo.LDFMServer.utils.bean.BeanUtils;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.validation.Valid;

import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Shares the /modelDisplay prefix with the detail controller, whose settingDisplay and
 * singleCommand endpoints also check modelDisplay:function:... permissions.
 */
@Tag(name = "display func- ModelDisplayFunction")
@RestController
@RequestMapping("/modelDisplay/function")
@Validated
public class ModelDisplayFunctionController {

    /**
     * The only collaborator; every endpoint in this controller delegates to it.
     */
    @Resource
    private ModelDisplayFunctionService modelDisplayFunctionService;

    @PostMapping("/add")
    @Operation(summary = "create ModelDisplayFunction")
    @PreAuthorize("@ss.hasPermission('modelDisplay:function:add')")
    public CommonResult<Long> add(@Valid @RequestBody ModelDisplayFunctionSaveReqVO createReqVO) {
        // Create and update accept the same ModelDisplayFunctionSaveReqVO type, so the endpoint
        // called, not the body type, selects the service operation. The Long returned here is sent
        // back as the result data.
        return success(modelDisplayFunctionService.createModelDisplayFunction(createReqVO));
    }

    @PutMapping("/update")
    @Operation(summary = "update ModelDisplayFunction")
    @PreAuthorize("@ss.hasPermission('modelDisplay:function:update')")
    public CommonResult<Boolean> updateModelDisplayFunction(@Valid @RequestBody ModelDisplayFunctionSaveReqVO updateReqVO) {
        modelDisplayFunctionService.updateModelDisplayFunction(updateReqVO);
        return success(true);
    }

    @DeleteMapping("/delete")
    @Operation(summary = "delete ModelDisplayFunction")
    @Parameter(name = "id", description = "编号", required = true)
    @PreAuthorize("@ss.hasPermission('modelDisplay:function:delete')")
    public CommonResult<Boolean> deleteModelDisplayFunction(@RequestParam("id") Long id) {
        // The id query parameter is required and must parse as a Long, otherwise binding fails
        // before the service is called.
        modelDisplayFunctionService.deleteModelDisplayFunction(id);
        return success(true);
    }


    @GetMapping("/list")
    @Operation(summary = "get list")
    @PreAuthorize("@ss.hasPermission('modelDisplay:function:list')")
    public CommonResult<List<ModelDisplayFunctionRespVO>> list() {

        // Takes no filter or paging. The service's list is converted into
        // ModelDisplayFunctionRespVO objects through BeanUtils.toBean, so the reply is shaped by
        // the response type.
        return success(BeanUtils.toBean(modelDisplayFunctionService.getList(), ModelDisplayFunctionRespVO.class));
    }

}
