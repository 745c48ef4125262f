/*
 * Handles every WebSocket session: it logs opens, closes and transport errors, echoes binary
 * frames to the sender, and answers text frames. A text frame is dropped if it is empty, and
 * answered with pong if it is exactly ping. Any other text frame is acknowledged on a virtual
 * thread with a JSON type object. On the calling thread, the same frame is passed to the listener
 * registered under the key local. Listeners come in through the constructor and are keyed by their
 * getType value.
 */
package com.lenovo.LDFMServer.config.websocket.core.handler;

import com.lenovo.LDFMServer.config.websocket.core.listener.WebSocketMessageListener;
import com.lenovo.LDFMServer.enums.WebsocketTypeEnum;
import com.lenovo.LDFMServer.utils.json.JsonUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.springframework.web.socket.BinaryMessage;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.WebSocketMessage;
import org.springframework.web.socket.WebSocketSession;

@Slf4j
public class WebSocketMessageHandler implements WebSocketHandler {

    /**
     * Java runs field initializers before this body, so listeners already exists here even though
     * it is declared below.
     */
    public WebSocketMessageHandler(List<? extends WebSocketMessageListener<?>> messageListeners) {
        // If two listeners return the same type, the later one replaces the earlier one. The
        // unchecked cast means a listener expecting another message type fails only when onMessage
        // runs.
        messageListeners.forEach(listener -> listeners.put(listener.getType(), (WebSocketMessageListener<Object>) listener));
    }

    /**
     * message listeners
     */
    private final Map<String, WebSocketMessageListener<Object>> listeners = new HashMap<>();

    /**
     * websocket connecting between client and server
     * @param session
     * @throws Exception
     */
    @Override
    public void afterConnectionEstablished(WebSocketSession session) throws Exception {
        log.info("[websocket connect has Establish][session({})]", session.getId());
    }


    /**
     * Dispatches on the frame's runtime type; other kinds, such as pong frames, match neither
     * branch and are ignored.
     */
    @Override
    public void handleMessage(WebSocketSession session, WebSocketMessage<?> message) throws Exception {
        if (message instanceof TextMessage) {
            handleTextMessage(session, (TextMessage) message);
        } else if (message instanceof BinaryMessage) {
            handleBinaryMessage(session, (BinaryMessage) message);
        }
    }

    @Override
    public void handleTransportError(WebSocketSession session, Throwable exception) throws Exception {
        log.error("[handleTransportError][session({}) execption]", session.getId(), exception);
    }

    @Override
    public void afterConnectionClosed(WebSocketSession session, CloseStatus closeStatus) throws Exception {
        // connect closed
        log.info("[websocket connect has closed][session({}) closeStatus({})]", session.getId(), closeStatus);

    }

    /**
     * Returning false makes the container deliver only complete messages, so each handler method
     * sees a whole payload.
     */
    @Override
    public boolean supportsPartialMessages() {
        // partial messages are not supported
        return false;
    }

    /**
     * Sends the received bytes back to the same session as a new binary frame.
     */
    public void handleBinaryMessage(WebSocketSession session, BinaryMessage message) throws Exception {
        byte[] payload = message.getPayload().array();
        session.sendMessage(new BinaryMessage(payload));
    }

    /**
     * handle message
     * @param session session
     * @param message message
     * @throws Exception exception
     */
    protected void handleTextMessage(WebSocketSession session, TextMessage message) throws Exception {

        // An empty frame gets neither an acknowledgement nor delivery to the listener.
        if (message.getPayloadLength() == 0) {
            return;
        }
        String payload = message.getPayload();
        // heartbeat: answer ping with pong
        if (message.getPayloadLength() == 4 && Objects.equals(payload, "ping")){
            // A ping heartbeat is answered at once and never reaches the acknowledgement or the
            // listener.
            session.sendMessage(new TextMessage("pong"));
            return;
        }
        log.debug("Received message：{}", payload);
        // Asynchronous handling message ok type reply
        Thread.ofVirtual().start(() -> {
            // The acknowledgement runs on its own virtual thread, so it can arrive before or after
            // anything the listener sends for this frame. Send failures are only logged.
            try {
                Map<String,String> map = new HashMap();
                // For example, a map of type to the name of REPORT_RESPONSE_OK is serialized and a
                // newline is appended, giving one JSON object per line.
                map.put("type",WebsocketTypeEnum.REPORT_RESPONSE_OK.getName());
                session.sendMessage(new TextMessage(JsonUtils.toJsonString(map)+"\n"));
            } catch (IOException e) {
                log.error("[handleTextMessage][session({}) send ok message exception]", session.getId(), e);
            }
        });
        // This requires a listener whose getType returns local; the lookup ignores the payload's
        // content.
        WebSocketMessageListener<Object> webSocketListener = listeners.get("local");
        webSocketListener.onMessage(session, message);

    }

}
