/*
 * Request to delay package updates for devices chosen through id lists and group lists, tied to
 * required package log ids. It carries the same scheduling fields as UpdatePackageDelayListVo but
 * holds WsFuncCommand entries instead of per-device results.
 */
package com.lenovo.LDFMServer.entity.modelDisplayDetail;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.WsFuncCommand;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

@Schema(description = "UpdatePackageDelayVo ")
@Data
public class UpdatePackageDelayVo {

    @Schema(description = "idList")
    private List<Long> idList;

    @Schema(description = "groupList")
    private List<Long> groupList;

    @Schema(description = "packageLogIdList")
    @NotNull
    private List<Long> packageLogIdList;

    @Schema(description = "updateTimeFlag")
    @NotNull
    private int updateTimeFlag;

    @Schema(description = "conditionId")
    @NotNull
    private Integer conditionId;

    @Schema(description = "silentMode，0 not 1 yes")
    private Integer silentMode;

    @Schema(description = "sameModelFlag ")
    private Integer sameModelFlag;

    @Schema(description = "updateTime")
    private String updateTime;

    private String modelName;

    private String packageName;

    private String uuid;

    /**
     * Uses the same text pattern as UpdatePackageDelayListVo, so both objects share one timestamp
     * format.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private LocalDateTime commandTime;

    List<WsFuncCommand> wsFuncCommandList;

}
