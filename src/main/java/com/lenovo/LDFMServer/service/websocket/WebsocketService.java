/*
 * Declares the websocket operations the server uses: pushing commands or data to clients addressed
 * by an sn string, singly or as a set, pushing update results and text to web users keyed by a
 * Long user id, and checking or dropping an sn's session. The online user session map is exposed
 * for callers that need the sessions directly.
 */
package com.lenovo.LDFMServer.service.websocket;

import com.lenovo.LDFMServer.common.CommonResult;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.ModelDisplayDetailRespVO;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.UpdatePackageMessage;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.WsFuncCommand;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.WsFuncCommandVo;
import com.lenovo.LDFMServer.entity.page.PageResult;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

import org.springframework.web.socket.WebSocketSession;

public interface WebsocketService {
    boolean sendMessage(Set<String> sns, int[][] clients);

    boolean sendMessage(Set<String> snSet, WsFuncCommand wsFuncCommand);

    boolean sendMessage(String sn, WsFuncCommand wsFuncCommand, Integer type);

    boolean sendMessage(Long userId, UpdatePackageMessage resultMessage);

    void sendMessageToWeb(Map<Long, CommonResult<PageResult<ModelDisplayDetailRespVO>>> callBackHashMap);

    ConcurrentMap<Long, WebSocketSession> getOnlineUserSessionMap();

    boolean sendMessage(Long userId, String reslutMessage);

    void removeSession(String sn);

    boolean isOnline(String sn);

    /**
     * Same name as the send overloads but takes a WsFuncCommandVo; the implementation routes it to
     * a different sender method.
     */
    boolean sendMessage(String snKey, WsFuncCommandVo wsFuncCommandVo);
}
