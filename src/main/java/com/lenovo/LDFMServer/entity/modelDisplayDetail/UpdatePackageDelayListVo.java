/*
 * Payload for one delayed package update. It holds a timing flag and a condition id, optional
 * silent and same-model 0/1 switches, and the update time as text. It also names the target model,
 * package and uuid, records when the command was issued, and lists the per-device results. Lombok
 * @Data generates accessors for every field, including those of the nested class.
 */
package com.lenovo.LDFMServer.entity.modelDisplayDetail;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

@Schema(description = "UpdatePackageDelayListVo ")
@Data
public class UpdatePackageDelayListVo {

    @Schema(description = "updateTimeFlag")
    @NotNull
    private int updateTimeFlag;

    @Schema(description = "conditionId @Link UpgradeConditionsEnum")
    @NotNull
    private Integer conditionId;

    /**
     * Boxed, so an absent value stays null rather than becoming 0.
     */
    @Schema(description = "silentMode，0 not silent 1 silent")
    private Integer silentMode;

    @Schema(description = "sameModelFlag ， 0 not apply 1 apply")
    private Integer sameModelFlag;

    @Schema(description = "updateTime")
    private String updateTime;

    @Schema(description = "modelName")
    private String modelName;

    @Schema(description = "packageName")
    private String packageName;

    @Schema(description = "uuid")
    private String uuid;

    /**
     * Read and written as text in the pattern year-month-day hour:minute:second, with a space
     * between date and time.
     */
    @Schema(description = "commandTime")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private LocalDateTime commandTime;

    @Schema(description = "wsFuncCommandResultList")
    List<WsFuncCommandResult> wsFuncCommandResultList;


    @Data
    public static class WsFuncCommandResult {


        @Schema(description = "hostName")
        private String hostName;

        @Schema(description = "serialNumber")
        private String serialNumber;

        @Schema(description = "modelName")
        private String modelName;

        @Schema(description = "snUuid")
        private String snUuid;

    }
}
