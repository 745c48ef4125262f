/*
 * Plain Lombok holder of an authenticated user's id, user type, string info map and scope list,
 * with no logic of its own.
 */
package com.lenovo.LDFMServer.entity.user;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * 登录用户信息：由访问令牌得到，放在当前请求（和 WebSocket 会话）上
 */
@Data
public class LoginUser {

    private Long id;

    /**
     * UserTypeEnum
     */
    private Integer userType;

    private Map<String, String> info;

    private List<String> scopes;

}
