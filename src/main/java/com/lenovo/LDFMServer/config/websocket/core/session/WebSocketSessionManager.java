package com.lenovo.LDFMServer.config.websocket.core.session;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

import org.springframework.web.socket.WebSocketSession;

/**
 * Web Socket Session 管理器，用于：
 * 1. 管理 WebSocket 连接的建立
 * 2. 管理 WebSocket 连接的关闭
 */
public interface WebSocketSessionManager {
    /**
     * 添加 Session
     * @param session Websocket session
     */
    void addSession(WebSocketSession session);
    /**
     * 删除 Session
     * @param session Websocket session
     */
    void removeSession(WebSocketSession session);
    /**
     * 根据 id 获取 Session
     * @param id id
     * @return Session
     */
    WebSocketSession getSession(String id);

    /**
     * 获取Session List
     * @param sendList sendList
     * @return List
     */
    public List<WebSocketSession> getSessionList(Set<String> sendList);

    /**
     * get Session by code(sn)code is Machine sn when machine connected to cloud.
     * @param code code
     * @return Session
     */
    public WebSocketSession getSessionBySn(String code);
    /**
     * 添加 Session and all Sn number of this websocketSession hold
     * @param codeSet sn list
     * @param session Websocket Session
     */
    public void addSession(List<String> codeSet, WebSocketSession session);

    WebSocketSession getSessionByUserId(Long userId);

    ConcurrentMap<Long, WebSocketSession> getUserSessionList();

    void removeSession(String sn);
}
