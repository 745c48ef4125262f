package com.lenovo.LDFMServer.controller.auth.vo;

import com.lenovo.LDFMServer.entity.page.PageParam;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Schema(description = "Management Console - Access token page Request VO")
@Data
@EqualsAndHashCode(callSuper = true)
public class OAuth2AccessTokenPageReqVO extends PageParam {

    @Schema(description = "userId", example = "1")
    private Long userId;

}
