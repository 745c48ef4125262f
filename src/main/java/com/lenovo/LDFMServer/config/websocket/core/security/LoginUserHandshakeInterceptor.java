/*
 * Runs during the WebSocket handshake to copy the request's SN header and the current login user
 * into the session attributes, where the session manager later reads the SN attribute to register
 * the connection by serial number. The handshake is always allowed to proceed.
 */
package com.lenovo.LDFMServer.config.websocket.core.security;

import com.lenovo.LDFMServer.config.websocket.core.util.WebSocketFrameworkUtils;
import com.lenovo.LDFMServer.entity.user.LoginUser;
import com.lenovo.LDFMServer.utils.servlet.SecurityFrameworkUtils;

import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.server.HandshakeInterceptor;

/**
 * 用于在 WebSocket 连接时将 login user 拼接到 WebSocketSession attributes 上
 */
@Slf4j
public class LoginUserHandshakeInterceptor implements HandshakeInterceptor {

    @Override
    public boolean beforeHandshake(ServerHttpRequest request, ServerHttpResponse response,
        WebSocketHandler wsHandler, Map<String, Object> attributes) {
        //将获取header 信息SN 放入attribute.
        List<String> list = request.getHeaders().get("SN");
        // A header with several SN values stores only the first; an absent or empty header leaves
        // no SN attribute at all.
        if (list != null && !list.isEmpty()) {
            log.info("header SN: " + list.getFirst());
            attributes.put("SN",list.getFirst());
        }
        // 获取用户身份信息
        LoginUser loginUser = SecurityFrameworkUtils.getLoginUser();
        if (loginUser != null) {
            log.info("websocket login user："+loginUser);
            WebSocketFrameworkUtils.setLoginUser(loginUser, attributes);
        }
        // Returning true even when neither an SN nor a login user was found lets such connections
        // through.
        return true;
    }

    @Override
    public void afterHandshake(ServerHttpRequest request, ServerHttpResponse response,
        WebSocketHandler wsHandler, Exception exception) {
    }

}
