/*
 * Request body naming target ids and groups, the package log ids to apply, and timing, condition,
 * silent-mode and same-model options; the NotNull rules take effect only where the body is
 * validated.
 */
package com.lenovo.LDFMServer.entity.modelDisplayDetail;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

@Data
@Schema(description = "UpdatePackageReq ")
public class UpdatePackageReq {
    @Schema(description = "idList")
    private List<Long> idList;

    @Schema(description = "groupList")
    private List<Long> groupList;

    @Schema(description = "packageLogIdList")
    @NotNull
    private List<Long> packageLogIdList;

    /**
     * As a primitive int this defaults to 0 when omitted.
     */
    @Schema(description = "updateTimeFlag,0 noe ，1 other")
    @NotNull
    private int updateTimeFlag;

    @Schema(description = "conditionId")
    @NotNull
    private Integer conditionId;

    @Schema(description = "silentMode")
    private Integer silentMode;
    @Schema(description = "sameModelFlag 0 not 1 yes")
    private Integer sameModelFlag;
    @Schema(description = "updateTime")
    private String updateTime;
}
