/*
 * Request body that picks records by id and by group id and carries one setting id to apply;
 * Lombok @Data generates accessors, equals, hashCode and toString.
 */
package com.lenovo.LDFMServer.entity.modelDisplayDetail;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Schema(description = "model - ModelDisplayDetail分页 Request VO")
@Data
public class ModelDisplayDetailSettingReqVO {

    @Schema(description = "id")
    private List<Long> idList;

    @Schema(description = "id")
    private List<Long> groupIdList;

    @Schema(description = "settingId")
    private Long settingId;

}
