package com.lenovo.LDFMServer.entity.permission;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

@Schema(description = "Management Console - Menu create/update Request VO")
@Data
public class MenuSaveVO {

    @Schema(description = "id, for update", example = "1024")
    private Long id;

    @Schema(description = "name", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotBlank(message = "Menu name cannot be empty")
    private String name;

    @Schema(description = "permission", example = "system:user:add")
    private String permission;

    @Schema(description = "path", example = "/system/user/add")
    private String path;

    @Schema(description = "parentId, 0 for a root menu", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotNull(message = "Parent menu cannot be empty")
    private Long parentId;

    @Schema(description = "sort")
    private Integer sort;

    @Schema(description = "status, 0 enabled, 1 disabled")
    private Integer status;

}
