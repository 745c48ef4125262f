/*
 * The request body for saving a model group; it carries the group's id and name.
 */
package com.lenovo.LDFMServer.entity.modelGroup;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Schema(description = "model - ModelGroup save Request VO")
@Data
public class ModelGroupSaveReqVO {

    @Schema(description = "id")
    private Long id;

    @Schema(description = "name")
    private String name;
}
