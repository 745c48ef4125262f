/*
 * Request body with two lists of Long ids and a target id. Lombok generates accessors, and bean
 * validation requires only toId.
 */
package com.lenovo.LDFMServer.entity.modelGroup;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

@Data
@Schema(description = "model - ModelGroup list Request VO")

public class ModelGroupMoveReqVO {

    @Schema(description = "fromIdList")
    private List<Long> fromIdList;

    @Schema(description = "displayIdList")
    private List<Long> displayIdList;

    @Schema(description = "toId")
    @NotNull
    private Long toId;
}
