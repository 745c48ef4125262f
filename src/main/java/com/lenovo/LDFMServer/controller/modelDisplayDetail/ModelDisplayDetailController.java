/*
 * Exposes HTTP endpoints under /modelDisplay/modelDisplayDetail for managing display records and
 * their groups, sending commands to displays, exporting data, and scheduling or cancelling package
 * upgrades. Each handler passes its bound request to ModelDisplayDetailService, except group
 * create and update, which go to ModelGroupService, and wraps the result in CommonResult. The
 * controller keeps no state of its own, so persistence and device communication happen inside the
 * services. Most write and command endpoints carry a @PreAuthorize permission expression of the
 * form modelDisplay:..., which is checked before the method body runs.
 */
package com.lenovo.LDFMServer.controller.modelDisplayDetail;

import static com.lenovo.LDFMServer.common.CommonResult.success;

import com.lenovo.LDFMServer.common.CommonResult;
import com.lenovo.LDFMServer.common.constants.GlobalErrorCodeConstants;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.ModelDisplayDetailPageReqVO;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.ModelDisplayDetailRespVO;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.ModelDisplayDetailSaveReqVO;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.ModelDisplayDetailSettingReqVO;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.UpdatePackageDelayListVo;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.UpdatePackageReq;
import com.lenovo.LDFMServer.entity.modelDisplayFunction.ModelDisplayFunctionReqVO;
import com.lenovo.LDFMServer.entity.modelDisplayFunction.SingleCommandVO;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.FuncCommandEnumVo;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.FuncCommandVo;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.KvmViewVo;
import com.lenovo.LDFMServer.entity.modelGroup.ModelGroupMoveReqVO;
import com.lenovo.LDFMServer.entity.modelGroup.ModelGroupSaveReqVO;
import com.lenovo.LDFMServer.entity.modelPackage.ModelPackageLogDO;
import com.lenovo.LDFMServer.entity.page.PageResult;
import com.lenovo.LDFMServer.enums.EnumBean;
import com.lenovo.LDFMServer.enums.UpgradeConditionsEnum;
import com.lenovo.LDFMServer.service.modelDisplayDetail.ModelDisplayDetailService;
import com.lenovo.LDFMServer.service.modelGroup.ModelGroupService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.Valid;

import java.util.ArrayList;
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

@Tag(name = "Display management - ModelDisplayDetail")
@RestController
@RequestMapping("/modelDisplay/modelDisplayDetail")
@Validated
public class ModelDisplayDetailController {

    @Resource
    private ModelDisplayDetailService modelDisplayDetailService;
    /**
     * Used only by addGroup and updateGrouop; moving and deleting groups go through
     * modelDisplayDetailService instead.
     */
    @Resource
    private ModelGroupService modelGroupService;

    @PostMapping("/add")
    @Operation(summary = "create modelDisplayDetail")
    @PreAuthorize("@ss.hasPermission('modelDisplay:modelDisplayDetail:add')")
    public CommonResult<Long> add(@Valid @RequestBody ModelDisplayDetailSaveReqVO createReqVO) {
        // The Long produced by the service is returned to the caller as the result data.
        return success(modelDisplayDetailService.createModelDisplayDetail(createReqVO));
    }

    @PostMapping("/addGroup")
    @Operation(summary = "create grooup")
    @PreAuthorize("@ss.hasPermission('modelDisplay:modelDisplayDetail:addGroup')")
    public CommonResult<Long> addGroup(@Valid @RequestBody ModelGroupSaveReqVO modelGroupSaveReqVO) {
        return success(modelGroupService.createModelGroup(modelGroupSaveReqVO));
    }

    @PutMapping("/moveGroup")
    @Operation(summary = "moveGroup")
    @PreAuthorize("@ss.hasPermission('modelDisplay:modelDisplayDetail:moveGroup')")
    public CommonResult<Boolean> moveGroup(@RequestBody @Valid ModelGroupMoveReqVO modelMoveReqVO) {
        // The service call returns nothing, so success(true) only reflects that no exception was
        // thrown.
        modelDisplayDetailService.moveGroup(modelMoveReqVO);
        return success(true);
    }

    @PutMapping("/update")
    @Operation(summary = "update modelDisplayDetail")
    @PreAuthorize("@ss.hasPermission('modelDisplay:modelDisplayDetail:update')")
    public CommonResult<Boolean> update(@Valid @RequestBody ModelDisplayDetailSaveReqVO updateReqVO) {
        modelDisplayDetailService.updateModelDisplayDetail(updateReqVO);
        return success(true);
    }

    @DeleteMapping("/delete")
    @Operation(summary = "delete modelDisplayDetail")
    @Parameter(name = "ids", description = "ids", required = true)
    @PreAuthorize("@ss.hasPermission('modelDisplay:modelDisplayDetail:delete')")
    public CommonResult<Boolean> delete(@RequestParam(value = "ids", required = false) String ids,
                                        @RequestParam(value = "groupIds", required = false) String groupIds) {
        // Both selectors are optional and passed through as raw strings, so one request can name
        // displays, groups, or both. Parsing them and handling an absent value are left to the
        // service.
        modelDisplayDetailService.deleteModelDisplayDetail(ids, groupIds);
        return success(true);
    }

    @DeleteMapping("/deleteAll")
    @Operation(summary = "delete all modelDisplayDetail")
    @PreAuthorize("@ss.hasPermission('modelDisplay:modelDisplayDetail:deleteAll')")
    public CommonResult<Boolean> deleteAll() {
        // Takes no filter, so the service alone decides the scope of what is removed.
        modelDisplayDetailService.deleteAll();
        return success(true);
    }

    @DeleteMapping("/deleteGrouop")
    @Operation(summary = "deleteGroup")
    @Parameter(name = "id", description = "编号", required = true)
    @PreAuthorize("@ss.hasPermission('modelDisplay:modelDisplayDetail:deleteGrouop')")
    public CommonResult<Boolean> deleteGrouop(@RequestParam("ids") String ids) {
        // Unlike delete, ids is required here, so Spring rejects a request without it before this
        // line runs.
        modelDisplayDetailService.deleteGrouop(ids);
        return success(true);
    }

    @PutMapping("/updateGrouop")
    @Operation(summary = "update Grouop")
    @PreAuthorize("@ss.hasPermission('modelDisplay:modelDisplayDetail:updateGrouop')")
    public CommonResult<Boolean> updateGrouop(@Valid @RequestBody ModelGroupSaveReqVO modelGroupSaveReqVO) {
        modelGroupService.updateModelGroup(modelGroupSaveReqVO);
        return success(true);
    }


    @PostMapping("/page")
    @Operation(summary = "get ModelDisplayDetail page")
    public CommonResult<PageResult<ModelDisplayDetailRespVO>> getModelDisplayDetailPage(@Valid @RequestBody ModelDisplayDetailPageReqVO pageReqVO) {
        // Paging uses the grouped variant of the service query, with the paging criteria arriving
        // in a JSON body, which is why this read is mapped to POST.
        PageResult<ModelDisplayDetailRespVO> pageResult = modelDisplayDetailService.getModelDisplayDetailPageGroup(pageReqVO);
        return CommonResult.success(pageResult);
    }

    @GetMapping("/exportExcel")
    @Operation(summary = "export")
    @PreAuthorize("@ss.hasPermission('modelDisplay:modelDisplayDetail:exportExcel')")
    public void exportExcel(HttpServletResponse response, @RequestParam(value = "language", required = false) String language) {
        // Only null is checked, so a missing language falls back to "en" while an empty string is
        // passed through unchanged.
        if (language == null) {
            language = "en";
        }
        // The method returns void because the output goes through the HttpServletResponse handed
        // to the service, not through CommonResult.
        modelDisplayDetailService.exportExcel(response, language);
    }

    @PostMapping("/settingDisplay")
    @Operation(summary = "Command Issuance - Set Display Related Functions")
    @PreAuthorize("@ss.hasPermission('modelDisplay:function:settingDisplay')")
    public CommonResult<String> settingDisplay(@Valid @RequestBody ModelDisplayFunctionReqVO modelDisplayFunctionReqVO) {
        // The fixed reply only means the service call returned without throwing. Any failure
        // inside settingDisplay propagates as an exception instead of this message.
        modelDisplayDetailService.settingDisplay(modelDisplayFunctionReqVO);
        return success("The command has been sent");
    }

    @PostMapping("/singleCommand")
    @Operation(summary = "Command Issuance - Single Command")
    @PreAuthorize("@ss.hasPermission('modelDisplay:function:singleCommand')")
    public CommonResult<String> singleCommand(@RequestBody SingleCommandVO singleCommand) {
        // Follows the same pattern as settingDisplay, but the body has no @Valid, so no bean
        // validation runs on SingleCommandVO before the service sees it.
        modelDisplayDetailService.singleCommand(singleCommand);
        return success("The command has been sent");
    }

    @GetMapping("/getSettingDetail")
    @Operation(summary = "Get display function details settings")
    @PreAuthorize("@ss.hasPermission('modelDisplay:modelDisplayDetail:getSettingDetail')")
    public CommonResult<List<FuncCommandVo>> getSettingDetail(@Valid ModelDisplayDetailSettingReqVO modelDisplayDetailSettingReqVO) {

        // With no @RequestBody on this GET, the request object is bound from query parameters and
        // still validated through @Valid.
        return CommonResult.success(modelDisplayDetailService.getSettingDetail(modelDisplayDetailSettingReqVO));
    }

    @GetMapping("/getKvmInfo")
    @Operation(summary = "Get display kvmInfo")
    public CommonResult<List<KvmViewVo>> getKvmInfo(@RequestParam("id") Long id) {
        // id is a required query parameter, so a missing or non-numeric value fails binding before
        // the service is called.
        return CommonResult.success(modelDisplayDetailService.getKvmInfo(id));
    }

    @GetMapping("/getUpdateConditions")
    @Operation(summary = "Obtain the conditions for upgrading the monitor")
    public CommonResult<List<EnumBean>> getUpdateConditions() {
        // The list is built fresh on each call from the enum itself, so the reply holds every
        // UpgradeConditionsEnum constant in declaration order.
        List<EnumBean> list = new ArrayList<>();
        UpgradeConditionsEnum[] values = UpgradeConditionsEnum.values();
        for (UpgradeConditionsEnum value : values) {

            // Concatenating with "" turns the code into its string form before parsing, so a code
            // of 3 becomes "3" and then 3L. A code that is not a plain integer throws
            // NumberFormatException here.
            list.add(new EnumBean(Long.parseLong(value.getCode() + ""), value.getName()));
        }
        return CommonResult.success(list);
    }

    @GetMapping("/getSettingDetailEnum")
    @Operation(summary = "Obtain display function attribute information")
    public CommonResult<List<FuncCommandEnumVo>> getSettingDetailEnum() {

        return CommonResult.success(modelDisplayDetailService.getSettingDetailEnum());
    }

    @GetMapping("/getPackageList")
    @Operation(summary = "Obtain the upgrade package corresponding to the monitor model")
    @PreAuthorize("@ss.hasPermission('modelDisplay:modelDisplayDetail:getPackageList')")
    public CommonResult<List<ModelPackageLogDO>> getPackageList(@RequestParam(value = "ids", required = false) String ids,
                                                                @RequestParam(value = "groupIds", required = false) String groupIds) {
        // Takes the same optional ids/groupIds pair as delete, passed unchanged to the service,
        // which decides which package log entries to return.
        return CommonResult.success(modelDisplayDetailService.getPackageList(ids, groupIds));
    }

    @PostMapping("/updatePackage")
    @Operation(summary = "Monitor upgrade")
    @PreAuthorize("@ss.hasPermission('modelDisplay:modelDisplayDetail:updatePackage')")
    public CommonResult<String> updatePackage(@Valid @RequestBody UpdatePackageReq updatePackageReq) {
        // The String returned by the service is sent back as the success data.
        return CommonResult.success(modelDisplayDetailService.updatePackage(updatePackageReq));
    }
    @GetMapping("/getDelayTask")
    @Operation(summary = "View delayed tasks")
    public CommonResult<List<UpdatePackageDelayListVo>> getDelayTask() {
        // Takes no filter or permission expression and returns whatever delayed-task list the
        // service builds.
        return CommonResult.success(modelDisplayDetailService.getDelayTask());
    }
    @GetMapping("/cancleDelayTask")
    @Operation(summary = "Cancel delayed tasks")
    @PreAuthorize("@ss.hasPermission('modelDisplay:modelDisplayDetail:cancleDelayTask')")
    public CommonResult<String> cancleDelayTask(@RequestParam("uuid") String uuid,
                                                @RequestParam(value = "snUuid" ,required = false) String snUuid) {
        // snUuid is optional. When it is absent, uuid is passed together with a null snUuid, and
        // the service decides what that combination cancels.
        boolean result = modelDisplayDetailService.cancleDelayTask(uuid,snUuid);
        if(result) {
            return CommonResult.success("Successfully canceled");
        }
        // A false result is reported with the INTERNAL_SERVER_ERROR code and a fixed message, so
        // callers cannot tell from the reply why cancellation failed.
        return CommonResult.error(GlobalErrorCodeConstants.INTERNAL_SERVER_ERROR.getCode(), "Failed to cancel");
    }
}
