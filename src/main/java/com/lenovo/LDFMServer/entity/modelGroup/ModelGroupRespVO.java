/*
 * Fieldless response type, so Lombok's @Data generates no getters or setters.
 */
package com.lenovo.LDFMServer.entity.modelGroup;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "model - ModelGroup Response VO")
public class ModelGroupRespVO {
}
