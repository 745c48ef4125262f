package com.lenovo.LDFMServer.entity.log;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * 登录日志创建 Request DTO
 */
@Data
public class LoginLogCreateReqDTO {

    /**
     * LoginLogTypeEnum
     */
    @NotNull(message = "Log type cannot be empty")
    private Integer logType;

    private Long userId;

    private Integer userType;

    private String username;

    /**
     * 0 success, else the code of the error that refused the login
     */
    @NotNull(message = "Login result cannot be empty")
    private Integer result;

    private String userIp;

    private String userAgent;

}
