/*
 * Exposes model display settings over HTTP under /modelDisplay/setting, handing each request
 * straight to the injected ModelDisplaySettingService and wrapping its result in CommonResult.
 * Write endpoints are gated by a permission expression that the bean named ss evaluates before the
 * method runs. Request bodies pass bean validation before the service sees them. The controller
 * keeps no state of its own beyond the service reference.
 */
package com.lenovo.LDFMServer.controller.modelDisplaySetting;

import com.lenovo.LDFMServer.common.CommonResult;
import com.lenovo.LDFMServer.entity.modelDisplaySetting.ModelDisplaySettingSaveByModelId;
import com.lenovo.LDFMServer.entity.modelDisplaySetting.ModelDisplaySettingSaveReqVO;
import com.lenovo.LDFMServer.service.modelDisplaySetting.ModelDisplaySettingService;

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

@Tag(name = "display setting - ModelDisplaySetting")
@RestController
@RequestMapping("/modelDisplay/setting")
@Validated
public class ModelDisplaySettingController {
    @Resource
    private ModelDisplaySettingService modelDisplaySettingService;

    @PostMapping("/add")
    @Operation(summary = "create ModelDisplaySetting")
    @PreAuthorize("@ss.hasPermission('modelDisplay:setting:add')")
    public CommonResult<Long> add(@Valid @RequestBody ModelDisplaySettingSaveReqVO createReqVO) {
        // The Long returned by the service is passed back to the caller unchanged inside a success
        // result.
        return CommonResult.success(modelDisplaySettingService.createModelDisplaySetting(createReqVO));
    }
    @PostMapping("/addByModelId")
    @Operation(summary = "addByModelId")
    @PreAuthorize("@ss.hasPermission('modelDisplay:setting:addByModelId')")
    public CommonResult<Long> addByModelId(@Valid @RequestBody ModelDisplaySettingSaveByModelId saveByModelId) {
        // Same shape as add, but the body type is ModelDisplaySettingSaveByModelId and the
        // service's addByModelId decides what is stored.
        return CommonResult.success(modelDisplaySettingService.addByModelId(saveByModelId));
    }
    @PutMapping("/update")
    @Operation(summary = "updateModelDisplaySetting")
    @PreAuthorize("@ss.hasPermission('modelDisplay:setting:update')")
    public CommonResult<Boolean> updateModelDisplaySetting(@Valid @RequestBody ModelDisplaySettingSaveReqVO updateReqVO) {
        // Success is reported as true once the service returns; any exception it throws skips the
        // success result and propagates to the framework.
        modelDisplaySettingService.updateModelDisplaySetting(updateReqVO);
        return CommonResult.success(true);
    }
    @DeleteMapping("/delete")
    @Operation(summary = "删delete ModelDisplaySetting")
    @Parameter(name = "id", description = "编号", required = true)
    @PreAuthorize("@ss.hasPermission('modelDisplay:setting:delete')")
    public CommonResult<Boolean> deleteModelDisplaySetting(@RequestParam("id") String ids) {
        // The id parameter arrives as a String and is passed unparsed to the service, which
        // interprets it.
        modelDisplaySettingService.deleteModelDisplaySetting(ids);
        return CommonResult.success(true);
    }
    @GetMapping("/list")
    @Operation(summary = "get list")
    public CommonResult<List<ModelDisplaySettingSaveReqVO>> getList() {
        // Returns the full list from the service, typed with the same request VO that the save
        // endpoints accept.
        return CommonResult.success(modelDisplaySettingService.getList());
    }


}
