package com.lenovo.LDFMServer.entity.role;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

@Schema(description = "Management Console - Role create/update Request VO")
@Data
public class RoleSaveReqVO {

    @Schema(description = "id, for update", example = "1")
    private Long id;

    @Schema(description = "name", requiredMode = Schema.RequiredMode.REQUIRED, example = "Operator")
    @NotBlank(message = "Role name cannot be empty")
    private String name;

    @Schema(description = "code", requiredMode = Schema.RequiredMode.REQUIRED, example = "operator")
    @NotBlank(message = "Role code cannot be empty")
    private String code;

    @Schema(description = "remark")
    private String remark;

}
