/*
 * Wires the WebSocket beans. A single session manager is shared by the message sender and the
 * handler decorator. The /ws endpoint runs its handshake through LoginUserHandshakeInterceptor and
 * then hands connections to the decorated message handler.
 */
package com.lenovo.LDFMServer.config.websocket;

import com.lenovo.LDFMServer.config.websocket.core.handler.WebSocketMessageHandler;
import com.lenovo.LDFMServer.config.websocket.core.listener.WebSocketMessageListener;
import com.lenovo.LDFMServer.config.websocket.core.security.LoginUserHandshakeInterceptor;
import com.lenovo.LDFMServer.config.websocket.core.sender.AbstractWebSocketMessageSender;
import com.lenovo.LDFMServer.config.websocket.core.sender.WebSocketMessageSender;
import com.lenovo.LDFMServer.config.websocket.core.session.WebSocketSessionHandlerDecorator;
import com.lenovo.LDFMServer.config.websocket.core.session.WebSocketSessionManager;
import com.lenovo.LDFMServer.config.websocket.core.session.WebSocketSessionManagerImpl;

import java.util.List;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;

/**
 * WebSocket 配置
 * 客户端（显示器代理）与 web 用户都连接 /ws：消息交给 WebSocketMessageHandler 及其监听器，
 * 连接的建立与关闭由 WebSocketSessionHandlerDecorator 交给 WebSocketSessionManager 管理
 */
@Configuration
@EnableWebSocket
public class WebSocketConfiguration {

    @Bean
    public WebSocketSessionManager webSocketSessionManager(ApplicationEventPublisher eventPublisher) {
        return new WebSocketSessionManagerImpl(eventPublisher);
    }

    @Bean
    public WebSocketMessageSender webSocketMessageSender(WebSocketSessionManager webSocketSessionManager) {
        // The sender gets the same singleton manager that the decorator uses, so it can reach the
        // sessions opened on /ws.
        return new AbstractWebSocketMessageSender(webSocketSessionManager);
    }

    /**
     * Spring collects every WebSocketMessageListener bean into messageListeners and passes them
     * all to WebSocketMessageHandler.
     */
    @Bean
    public WebSocketConfigurer webSocketConfigurer(List<? extends WebSocketMessageListener<?>> messageListeners,
                                                   WebSocketSessionManager webSocketSessionManager) {
        // The decorator wraps the message handler: connection open and close events go to the
        // session manager, and messages go on to the handler. The interceptor runs during the
        // handshake, before the connection is established.
        return registry -> registry
                .addHandler(new WebSocketSessionHandlerDecorator(new WebSocketMessageHandler(messageListeners), webSocketSessionManager), "/ws")
                .addInterceptors(new LoginUserHandshakeInterceptor());
    }

}
