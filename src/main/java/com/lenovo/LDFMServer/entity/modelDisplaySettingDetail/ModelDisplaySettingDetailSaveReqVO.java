/*
 * Request body for saving one display-setting detail row; Lombok @Data generates its accessors,
 * equals, hashCode and toString.
 */
package com.lenovo.LDFMServer.entity.modelDisplaySettingDetail;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "model - ModelDisplaySettingDetail  Request VO")
public class ModelDisplaySettingDetailSaveReqVO {

    @Schema(description = "id")
    private Long id;

    @Schema(description = "seetingId")
    private Long seetingId;

    @Schema(description = "funcCode")
    private String funcCode;

    @Schema(description = "funcValue")
    private String funcValue;

    @Schema(description = "sort")
    private Integer sort;

    /**
     * A primitive boolean defaults to false when a request leaves it out, while the boxed fields
     * above default to null.
     */
    @Schema(description = "selectedFlag")
    private boolean selectedFlag;

}
