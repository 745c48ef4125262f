package com.lenovo.LDFMServer.entity.role;

import com.lenovo.LDFMServer.entity.page.PageParam;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Schema(description = "Management Console - Role page Request VO")
@Data
@EqualsAndHashCode(callSuper = true)
public class RolePageReqVO extends PageParam {

    @Schema(description = "name, fuzzy match")
    private String name;

    @Schema(description = "code, fuzzy match")
    private String code;

    @Schema(description = "status, 0 enabled, 1 disabled")
    private Integer status;

}
