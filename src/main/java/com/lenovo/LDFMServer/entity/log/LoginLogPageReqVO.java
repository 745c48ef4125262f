package com.lenovo.LDFMServer.entity.log;

import com.lenovo.LDFMServer.entity.page.PageParam;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Schema(description = "Management Console - Login log page Request VO")
@Data
@EqualsAndHashCode(callSuper = true)
public class LoginLogPageReqVO extends PageParam {

    @Schema(description = "username, fuzzy match")
    private String username;

    @Schema(description = "userIp, fuzzy match")
    private String userIp;

}
