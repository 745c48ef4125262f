/*
 * Request naming target ids and groups, a same-model flag, the function commands to send and a
 * setting id; every field is a boxed or list type and may be null.
 */
package com.lenovo.LDFMServer.entity.modelDisplayFunction;

import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.FuncCommandVo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
@Schema(description = "model - ModelDisplayFunction Response VO")
public class ModelDisplayFunctionReqVO {
    @Schema(description = "idList")
    private List<Long> idList;
    @Schema(description = "groupIdList")
    private List<Long> groupIdList;
    /**
     * Boxed Integer, so an omitted flag stays null rather than 0.
     */
    @Schema(description = "applyToSameModelFlag")
    private Integer applyToSameModelFlag;
    @Schema(description = "funcCommondList")
    private List<FuncCommandVo> funcCommondList;

    @Schema(description = "settingId")
    private Long settingId;

}
