/*
 * Keeps three concurrent maps to the same connections, keyed by session id, device serial number
 * and login user id, and fills the latter two from the SN and LOGIN_USER session attributes when a
 * session is added. Removing a session drops it from all three maps and publishes a MessageEvent
 * listing the serial numbers that lost their link. A second MessageEvent carrying the user id is
 * published only when this session was still that user's registered one, and the session is then
 * closed. Lookups by SN or user return whatever was last put under that key, open or not.
 */
package com.lenovo.LDFMServer.config.websocket.core.session;

import cn.hutool.core.collection.CollUtil;

import com.lenovo.LDFMServer.config.websocket.event.MessageEvent;
import com.lenovo.LDFMServer.entity.user.LoginUser;
import com.lenovo.LDFMServer.utils.json.JsonUtils;
import com.lenovo.LDFMServer.utils.string.StrUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.web.socket.WebSocketSession;

/**
 * WebSocket session manager实现类
 * 1.添加管理WebSocket连接
 * 2.关闭管理WebSocket连接
 */
@Slf4j
public class WebSocketSessionManagerImpl implements WebSocketSessionManager {

    /**
     * Receives the disconnect events built in removeSession.
     */
    private final ApplicationEventPublisher eventPublisher;


    public WebSocketSessionManagerImpl(ApplicationEventPublisher eventPublisher) {
        this.eventPublisher = eventPublisher;
    }

    /**
     * session Collection,WebsocketSessionId和WebsocketSession一一对应
     */
    private final ConcurrentMap<String, WebSocketSession> idSessions = new ConcurrentHashMap<>();

    /**
     *  key:设备序列号，value：WebsocketSession.
     */
    private final ConcurrentMap<String,WebSocketSession> snSessions = new ConcurrentHashMap<>();

    /**
     *  key:userId;value:WebsocketSession.
     */
    private final ConcurrentMap<Long,WebSocketSession> userSessions = new ConcurrentHashMap<>();

    /**
     * A second connection with the same SN or user id overwrites the earlier entry in that map,
     * while both stay in idSessions under their own ids.
     */
    @Override
    public void addSession(WebSocketSession session) {
        //1.添加session信息
        idSessions.put(session.getId(), session);
        log.info("Connection establishment: current session size :{}", this.idSessions.size());

        //2.将header中包含SN的字段将起持久化起来，拿到SN字段
        String sn = (String) session.getAttributes().get("SN");
        if (StrUtils.isNotEmpty(sn)) {
            log.info("add SN：{}",sn);
            snSessions.put(sn, session);
        }

        //将attributes中的LOGIN_USER持久化起来，拿到USER信息
        LoginUser user = (LoginUser) session.getAttributes().get("LOGIN_USER");
        if (user != null) {
            log.info("add user：{},sessionId :{}",user.getId(),session.getId());
            userSessions.put(user.getId(),session);
        }
    }

    @Override
    public void removeSession(WebSocketSession session) {

        //1.从全局连接池中 移除当前连接
        WebSocketSession registeredSession = idSessions.remove(session.getId());
        log.info("close session：current session size :{}", this.idSessions.size());


        //2.删除属于当前session连接注册的SN信息
        List<String> snList = new ArrayList<>();

        // ConcurrentHashMap iterators tolerate removal during the loop; matching is by id because
        // the caller may pass the raw session while the map holds the wrapper registered at
        // connect.
        for (String code: snSessions.keySet()){
            WebSocketSession webSocketSession = snSessions.get(code);
            if(webSocketSession != null && webSocketSession.getId().equals(session.getId())){
                snList.add(code);
                this.snSessions.remove(code);
            }
        }

        // No event is published when no SN pointed at this session.
        if(CollUtil.isNotEmpty(snList)){
            //publish event message.
            //all of these sn lose the link.
            MessageEvent messageEvent = new MessageEvent(this,snList);
            eventPublisher.publishEvent(messageEvent);
        }

        //3.从userSession连接池种移除
        //从attributes中获取持久化的USer信息
        LoginUser user = (LoginUser) session.getAttributes().get("LOGIN_USER");

        //移除用户信息，仅当该用户登记的仍是当前session（按登记时的session比较；同一用户的新连接已替换它时保留）
        if (user != null && userSessions.remove(user.getId(), registeredSession)) {
            //发布用户断开连接事件
            MessageEvent messageEvent = new MessageEvent(this,null);
            // This event carries no SN list, only the user id.
            messageEvent.setUserId(user.getId());
            eventPublisher.publishEvent(messageEvent);
            log.info("remove user：{}",user.getId());
        }

        //4. close session，释放资源
        try {
            // Closes the session passed in even when it is already closed or was never registered.
            session.close();
            log.info("close session:{}",session.getId());
        } catch (IOException e) {
            log.error("close session exception:[{}]",e.getMessage());
        }
    }

    @Override
    public WebSocketSession getSession(String id) {
        return idSessions.get(id);
    }


    /**
     *  获取sendList的WebSocketSession
     * @param snList of sn
     * @return List<WebSocketSession>
     */
    @Override
    public List<WebSocketSession> getSessionList(Set<String> snList) {
        List<WebSocketSession> sendSessions = new ArrayList<>();
        // Unknown or closed SNs are skipped; e.g. {A, B} with A open and B unregistered yields
        // [A]. A null or empty set yields an immutable empty list.
        if(CollUtil.isNotEmpty(snList)){
            //从session_map获取session
            log.info("current sn_session:{}",JsonUtils.toJsonString(snList));
            for (String sn:snList ) {
                WebSocketSession webSocketSession = this.snSessions.get(sn);
                if(webSocketSession != null && webSocketSession.isOpen()){
                    sendSessions.add(webSocketSession);
                }
            }
            return sendSessions;
        }
        return List.of();
    }

    @Override
    public WebSocketSession getSessionBySn(String sn){
        return snSessions.get(sn);
    }

    /**
     *  添加 Session and all Sn number of this websocketSession hold
     * @param snList sn list
     * @param session Websocket Session
     */
    @Override
    public void addSession(List<String> snList, WebSocketSession session) {
        // Registers extra SNs for an existing session without touching idSessions or userSessions;
        // these entries are cleared in removeSession(WebSocketSession) by id match.
        if(CollUtil.isNotEmpty(snList)){
            for (String sn : snList) {
                snSessions.put(sn, session);
            }
        }
    }

    @Override
    public WebSocketSession getSessionByUserId(Long userId) {
        // Guards the lookup because ConcurrentHashMap rejects a null key with
        // NullPointerException.
        if(userId!= null){
            return this.userSessions.get(userId);
        }
        return null;
    }

    @Override
    public ConcurrentMap<Long, WebSocketSession> getUserSessionList() {
        // Returns the live map, so callers see later changes and can alter it.
        return userSessions;
    }

    @Override
    public void removeSession(String sn) {
        WebSocketSession webSocketSession = this.snSessions.get(sn);
        // Only an open session is closed; an IOException from close is rethrown unchecked, in
        // which case the SN entry below is left in place.
        if(webSocketSession!= null && webSocketSession.isOpen()){
            try {
                log.info("Proactively close the connection ,sn:{},sessionId:{}",sn,webSocketSession.getId());
                webSocketSession.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        this.snSessions.remove(sn);
    }

}
