/*
 * Declares the operations callers use to push messages to connected clients and to query or change
 * the SN and user session registry. A default method serializes an arbitrary object before sending
 * it by session id.
 */
package com.lenovo.LDFMServer.config.websocket.core.sender;

import com.lenovo.LDFMServer.common.CommonResult;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.ModelDisplayDetailRespVO;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.UpdatePackageMessage;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.WsFuncCommand;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.WsFuncCommandVo;
import com.lenovo.LDFMServer.entity.page.PageResult;
import com.lenovo.LDFMServer.utils.json.JsonUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

import org.springframework.web.socket.WebSocketSession;

/**
 * WebSocket 消息发送器接口
 *
 */
public interface WebSocketMessageSender {

    /**
     * 发送消息
     *
     * @param sessionId 会话 ID
     * @param messageContent  消息内容
     */
    void send(String sessionId, String messageContent);

    /**
     * 发送消息
     *
     * @param sessionId 会话 ID
     * @param messageContentObject  消息内容
     */
    default void sendObject(String sessionId, Object messageContentObject) {
        // Serializes with JsonUtils and delegates to the string overload, which in the shown
        // implementation sends the text verbatim plus a trailing newline.
        send(sessionId, JsonUtils.toJsonString(messageContentObject));
    }

    /**
     * Returns true in the shown implementation even when no session was found.
     */
    boolean send(Set<String> sendList, int[][] funcCodeList);

    /**
     * Returns the message that was passed in, not whether it was delivered.
     */
    String sendBySn(String sn, String message);

    boolean send(Set<String> sendList, WsFuncCommand wsFuncCommand);

    void addSnSession(List<String> codeSet, WebSocketSession session);

    boolean send(Long sessionKey, UpdatePackageMessage updatePackageMessage);

    boolean send(String sn, WsFuncCommand wsFuncCommand);

    void sendMessageToWeb(Map<Long,CommonResult<PageResult<ModelDisplayDetailRespVO>>> result);

    ConcurrentMap<Long, WebSocketSession> getOnlineUserSessionMap();
    boolean sendMessage(Long userId,String message);

    void removeSession(String sn);
    boolean isOnline(String sn);

    boolean getAllDataFromClient(String sn, WsFuncCommandVo wsFuncCommandVo);
}
