/*
 * Sits in front of the real WebSocket handler, so each new connection is wrapped in a
 * ConcurrentWebSocketSessionDecorator, limited to 5000 ms per send and 102400 buffered bytes, and
 * registered with the session manager. Incoming messages reach the wrapped handler with that
 * registered wrapper instead of the raw session, so replies go through the same thread-safe
 * session used elsewhere. A close or a transport error hands the session back to the manager for
 * removal.
 */
package com.lenovo.LDFMServer.config.websocket.core.session;

import lombok.extern.slf4j.Slf4j;

import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.WebSocketMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.ConcurrentWebSocketSessionDecorator;
import org.springframework.web.socket.handler.WebSocketHandlerDecorator;

/**
 * WebSocketSession与WebSocketHandler状态同步装饰器
 * WebSocketHandlerDecorator实现了接口WebSocketSession，并添加了额外的功能
 * 1.ConnectionEstablished转发到sessionManager集中管理连接集合
 * 2.ConnectionClosed转发到sessionManager集中管理连接集合
 * 3.HandleTransportError转发到sessionManager
 */
@Slf4j
public class WebSocketSessionHandlerDecorator extends WebSocketHandlerDecorator {
    //define websocket time constant,milliseconds.
    private static final Integer SEND_TIME_LIMIT = 5000;
    //define websocket buffer Size constant,bytes.
    private static final Integer BUFFER_SIZE_LIMIT = 102400;

    /**
     * Registry holding the wrapped sessions by id, SN and user.
     */
    private final WebSocketSessionManager sessionManager;

    /**
     * 创建装饰器
     *
     * @param handler        handler
     * @param sessionManager session
     */
    public WebSocketSessionHandlerDecorator(
            WebSocketHandler handler, WebSocketSessionManager sessionManager) {
        super(handler);
        this.sessionManager = sessionManager;
    }

    /**
     * 当WebSocket连接建立后，将其转发到sessionManager进行集中管理
     *
     * @param session w session
     */
    @Override
    public void afterConnectionEstablished(WebSocketSession session) {
        // 使用ConcurrentWebSocketSessionDecorator装饰器来封装WebSocketSession,指定发送限制和缓冲区大小限制
        session = new ConcurrentWebSocketSessionDecorator(session, SEND_TIME_LIMIT, BUFFER_SIZE_LIMIT);
        // 添加装饰的会话到sessionManager
        sessionManager.addSession(session);
    }

    /**
     * 消息交给被装饰的handler时使用sessionManager中封装好的会话，使应答与命令可从多个线程安全发送
     *
     * @param session WebSocketSession对象
     * @param message 消息
     * @throws Exception e
     */
    @Override
    public void handleMessage(WebSocketSession session, WebSocketMessage<?> message) throws Exception {
        // The wrapper delegates getId, so the raw session's id finds the registered wrapper; if
        // none is found, e.g. after removal, the raw session is used.
        WebSocketSession concurrentSession = sessionManager.getSession(session.getId());
        super.handleMessage(concurrentSession != null ? concurrentSession : session, message);
    }

    /**
     * 当WebSocket连接关闭后，将其转发到sessionManager进行集中管理
     *
     * @param session     WebSocketSession对象
     * @param closeStatus 关闭状态
     */
    @Override
    public void afterConnectionClosed(WebSocketSession session, CloseStatus closeStatus) {
        // The framework passes the raw session here; the manager matches by id, so the wrapper
        // registered at connect is still removed.
        log.info("[close connect] sessionId: {}, closeStatus: {}", session.getId(), closeStatus);
        // 从会话管理器中移除指定的WebSocketSession
        sessionManager.removeSession(session);
    }

    /**
     * 异常连接，将其转发到sessionManager进行集中管理
     *
     * @param session   s
     * @param exception e
     * @throws Exception e
     */
    @Override
    public void handleTransportError(WebSocketSession session, Throwable exception) throws Exception {
        // Removal happens at once and also closes the session; if a close callback follows, the
        // second removal finds nothing under the id, and userSessions.remove with a null value
        // fails, so no disconnect event is published twice.
        log.error("[connect exception] WebSocketHandlerDecorator exception", exception);
        // 一般来说，这里传输层出现异常，则会很快连接关闭
        sessionManager.removeSession(session);
    }
}
