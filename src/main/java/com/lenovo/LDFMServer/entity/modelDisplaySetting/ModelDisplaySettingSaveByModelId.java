/*
 * A request to create a display setting called name from the current function values of the
 * monitor whose id is modelId.
 */
package com.lenovo.LDFMServer.entity.modelDisplaySetting;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "display setting - add a setting from the current values of a monitor Request VO")
public class ModelDisplaySettingSaveByModelId {

    @Schema(description = "name")
    private String name;

    @Schema(description = "id of the monitor whose values are saved")
    private Long modelId;
}
