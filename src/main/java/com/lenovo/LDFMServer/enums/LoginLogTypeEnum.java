/*
 * Type codes stored in login log entries; AdminAuthServiceImpl logs login attempts under
 * LOGIN_USERNAME, whose value is 100.
 */
package com.lenovo.LDFMServer.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 登录日志的类型
 */
@Getter
@AllArgsConstructor
public enum LoginLogTypeEnum {

    LOGIN_USERNAME(100), // 使用账号登录

    LOGOUT_SELF(200); // 自己主动登出

    private final Integer type;

}
