/*
 * Pushes text messages to WebSocket clients by looking up their sessions in the session manager by
 * serial number, user id or session id, serializing payloads with JsonUtils, and sending every
 * write through the private doSend, which appends a newline and checks for null or closed
 * sessions. Multi-target sends resolve a session list, then call the collection doSend, which
 * writes to each session in turn. Registration, removal and online checks go straight to the
 * manager, so the manager is the only state held here.
 */
package com.lenovo.LDFMServer.config.websocket.core.sender;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.lenovo.LDFMServer.common.CommonResult;
import com.lenovo.LDFMServer.config.websocket.core.session.WebSocketSessionManager;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.ModelDisplayDetailRespVO;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.UpdatePackageMessage;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.WsFuncCommand;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.WsFuncCommandVo;
import com.lenovo.LDFMServer.entity.page.PageResult;
import com.lenovo.LDFMServer.utils.json.JsonUtils;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;

/**
 * WebSocket 消息发送器实现类
 * 获取WebSocketSession，然后进行消息的推送
 */
@RequiredArgsConstructor
@Slf4j
public class AbstractWebSocketMessageSender implements WebSocketMessageSender {

    /**
     * The session registry that every lookup and registration goes through; set once by the
     * constructor.
     */
    private WebSocketSessionManager sessionManager;

    public AbstractWebSocketMessageSender(WebSocketSessionManager sessionManager) {
        this.sessionManager = sessionManager;

    }

    @Override
    public boolean send(Set<String> sendList, int[][] funcCodeList) {
        //1.获取sendList中的WebSocket Session
        List<WebSocketSession> sendSession = Collections.emptyList();
        // A null or empty target set leaves the list empty, so nothing is written, yet true is
        // still returned; the result never reflects delivery.
        if (CollUtil.isNotEmpty(sendList)) {
            sendSession = this.sessionManager.getSessionList(sendList);
        }

        //2.将数据转换为JSON数据封装
        String contentStr = JsonUtils.toJsonString(funcCodeList);

        //3.发送数据
        doSend(sendSession, contentStr);

        return true;
    }

    @Override
    public String sendBySn(String sn, String message){
        // Set.of throws NullPointerException for a null sn; the manager drops closed or unknown
        // sessions, and the method returns the input message rather than a delivery result.
        Set<String> sendList = Set.of(sn);


        List<WebSocketSession> sessionList = sessionManager.getSessionList(sendList);
        doSend(sessionList, message);
        return message;
    }

    @Override
    public boolean send(Set<String> sendList, WsFuncCommand wsFuncCommand) {

        //1.获取sendList中的WebSocket Session
        List<WebSocketSession> sendSession = Collections.emptyList();
        // Same pattern as the int[][] overload: true is returned whether or not any session
        // received the command.
        if (CollUtil.isNotEmpty(sendList)) {
            sendSession = this.sessionManager.getSessionList(sendList);
        }

        //2.将数据转换为JSON数据封装
        String contentStr = JsonUtils.toJsonString(wsFuncCommand);

        //3.发送数据
        doSend(sendSession, contentStr);

        return true;
    }

    @Override
    public void addSnSession(List<String> codeSet,WebSocketSession session){
        // Lets one session be reached under several serial numbers; an existing mapping for an SN
        // is overwritten.
        sessionManager.addSession(codeSet,session);
    }

    /**
     *  send update package message to client
     * @param sessionKey userId.
     * @param updatePackageMessage UpdatePackageMessage
     */
    @Override
    public boolean send(Long sessionKey, UpdatePackageMessage updatePackageMessage){
        WebSocketSession sessionByUserId = this.sessionManager.getSessionByUserId(sessionKey);
        String contentStr = JsonUtils.toJsonString(updatePackageMessage);
        // An unknown user id gives a null session, which doSend logs as an error and reports as
        // false.
        return doSend(sessionByUserId, contentStr, true);
    }

    /**
     *  message to client
     * @param sn sn
     * @param wsFuncCommand WsFuncCommand
     */
    @Override
    public boolean send(String sn,WsFuncCommand wsFuncCommand){
        WebSocketSession sessionBySn = this.sessionManager.getSessionBySn(sn);
        String contentStr = JsonUtils.toJsonString(wsFuncCommand);
        return doSend(sessionBySn, contentStr, true);
    }

    @Override
    public void sendMessageToWeb(Map<Long,CommonResult<PageResult<ModelDisplayDetailRespVO>>> resultMap) {
        if (CollUtil.isNotEmpty(resultMap)) {
            ConcurrentMap<Long, WebSocketSession> userSessionList = this.sessionManager.getUserSessionList();
            if(CollUtil.isNotEmpty(userSessionList)){
                userSessionList.forEach((userId,session) ->{
                    if(session.isOpen()){
                        // Each open user session gets its own page if the map has one, else the
                        // shared entry under key 0; e.g. with entries for users 7 and 0, user 7
                        // gets its own result and user 9 gets the 0 entry. The content is logged
                        // only at debug level, and doSend's info log on success is off.
                        CommonResult commonResult = resultMap.get(userId);
                        if(commonResult == null){
                            commonResult = resultMap.get(0L);
                        }
                        String contentStr = JsonUtils.toJsonString(commonResult);
                        log.debug("[sendToWeb][userId({}) messageContent({})]", userId, contentStr);
                        doSend(session, contentStr, false);
                    }
                });
            }
        }
    }

    @Override
    public ConcurrentMap<Long, WebSocketSession> getOnlineUserSessionMap(){
        // Returns the manager's own map, not a copy, so it can contain closed sessions, and
        // changes made by callers affect the registry.
        return this.sessionManager.getUserSessionList();
    }

    /**
     *  Message to client
     * @param userId userId
     * @param message  message
     * @return  boolean
     */
    @Override
    public boolean sendMessage(Long userId,String message){
        WebSocketSession sessionByUserId = this.sessionManager.getSessionByUserId(userId);
        // Checked here so a missing user is logged at info level and never reaches doSend's error
        // log.
        if(sessionByUserId== null){
            log.info("[sendMessage][userId({}) messageContent({}) No session matching found]", userId, message);
            return false;
        }
        return doSend(sessionByUserId, message, true);
    }

    @Override
    public void removeSession(String sn) {
        sessionManager.removeSession(sn);
    }

    @Override
    public boolean isOnline(String sn) {
        WebSocketSession sessionBySn = sessionManager.getSessionBySn(sn);
        // Online means both registered under the SN and still open.
        if (sessionBySn == null || !sessionBySn.isOpen()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean getAllDataFromClient(String sn, WsFuncCommandVo wsFuncCommandVo){
        WebSocketSession sessionBySn = this.sessionManager.getSessionBySn(sn);
        String sendContent  = JsonUtils.toJsonString(wsFuncCommandVo);
        // Same send path as the single-SN command overload, returning false for a missing or
        // closed session.
        return doSend(sessionBySn, sendContent, true);
    }
    /**
     * 获取WebSocket Session然后进行消息推送
     * @param sessionId session Id
     * @param messageContent 要消息内容
     */
    @Override
    public void send(String sessionId, String messageContent) {
        //1.获取session
        List<WebSocketSession> sendSession = Collections.emptyList();
        // An empty id, or an id the manager doesn't know, leaves the list empty; the miss is
        // logged, and the doSend call below writes nothing.
        if (StrUtil.isNotEmpty(sessionId)) {
            WebSocketSession session = this.sessionManager.getSession(sessionId);
            if (session != null) {
                sendSession = Collections.singletonList(session);
            }
        }
        //检查是否找到匹配的会话
        if (CollUtil.isEmpty(sendSession)) {
            log.info("[send][sessionId({})  messageContent({}) No session matching found]", sessionId, messageContent);
        }

        //2.消息内容已是要发送的文本（sendObject 已将对象转换为JSON），原样发送
        //3.发送数据
        doSend(sendSession, messageContent);
    }

    /**
     * 实际发送Webocket Message
     * @param sendSession session信息
     * @param contentStr 消息内容
     */
    public void doSend(Collection<WebSocketSession> sendSession, String contentStr) {
        // Each session is written separately and its boolean result is discarded, so one failure
        // doesn't stop the rest.
        sendSession.forEach(session -> doSend(session, contentStr,true));
    }

    /**
     * 实际发送Webocket Message
     *
     * @param session  WebSocket会话
     * @param message  要发送的消息内容
     * @param isLogFlag 发送成功后是否记录日志
     */
    private static boolean doSend(WebSocketSession session, String message,boolean isLogFlag) {
        // 添加换行符，快速解析消息
        message = message + "\n";
        //1.session为空检查
        if (session == null) {
            // The newline has already been appended, so it appears in every logged message as
            // well.
            log.error("[doSend][session empty, message({})]", JsonUtils.toJsonString(message));
            return false;
        }

        //2.检查session是否打开
        if (!session.isOpen()) {
            log.error("[doSend][session({}) close, message({})]", session.getId(), JsonUtils.toJsonString(message));
            return false;
        }
        //3.发送数据
        try {
            session.sendMessage(new TextMessage(message));
            if(isLogFlag){
                log.info("[doSend][session({}) send success，message({})]", session.getId(),message);
            }

            // Only IOException is caught; any other exception from sendMessage propagates to the
            // caller, including through the collection doSend.
            return true;
        } catch (IOException ex) {
            log.error("[doSend][session({}) send failed，message({})]", session.getId(), message, ex);
        }
        return false;
    }
}
