package com.lenovo.LDFMServer.config.websocket.core.util;

import com.lenovo.LDFMServer.entity.user.LoginUser;

import java.util.Map;

/**
 * WebSocket 工具类
 * 在握手时把登录用户放入 WebSocketSession attributes，WebSocketSessionManagerImpl 从 LOGIN_USER 读取
 */
public class WebSocketFrameworkUtils {

    private static final String ATTRIBUTE_LOGIN_USER = "LOGIN_USER";

    /**
     * 设置当前用户
     *
     * @param loginUser  登录用户
     * @param attributes Session attributes
     */
    public static void setLoginUser(LoginUser loginUser, Map<String, Object> attributes) {
        attributes.put(ATTRIBUTE_LOGIN_USER, loginUser);
    }

}
