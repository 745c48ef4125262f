package com.lenovo.LDFMServer.config.websocket.core.listener;

import org.springframework.web.socket.WebSocketSession;

/**
 *
 * Websocket Message lister
 *
 * @param <T>
 */
public interface WebSocketMessageListener<T> {

    /**
     * received message
     *
     * @param message
     */
    void onMessage(WebSocketSession webSocketSession, T message);

    /**
     * get current handler type
     */
    String getType();

}
