/*
 * A row of system_login_log recording who tried to log in, from which IP and user agent, and with
 * what result. Its fields mirror LoginLogCreateReqDTO, and the common columns come from BaseDO.
 */
package com.lenovo.LDFMServer.entity.log;

import com.baomidou.mybatisplus.annotation.TableName;
import com.lenovo.LDFMServer.entity.user.BaseDO;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 登录日志 DO
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName(value = "system_login_log")
public class LoginLogDO extends BaseDO {

    @Schema(description = "id")
    private Long id;

    /**
     * LoginLogTypeEnum
     */
    @Schema(description = "logType")
    private Integer logType;

    @Schema(description = "userId")
    private Long userId;

    @Schema(description = "userType")
    private Integer userType;

    @Schema(description = "username")
    private String username;

    /**
     * 0 success, else the code of the error that refused the login
     */
    @Schema(description = "result")
    private Integer result;

    @Schema(description = "userIp")
    private String userIp;

    @Schema(description = "userAgent")
    private String userAgent;

}
