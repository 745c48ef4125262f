package com.lenovo.LDFMServer.entity.permission;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Schema(description = "Management Console - Menu list Request VO")
@Data
public class MenuListReqVO {

    @Schema(description = "name, fuzzy match")
    private String name;

    @Schema(description = "status, 0 enabled, 1 disabled")
    private Integer status;

}
