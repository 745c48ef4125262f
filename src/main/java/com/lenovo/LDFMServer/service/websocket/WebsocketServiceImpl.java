/*
 * Spring service that implements WebsocketService by passing almost every call straight to the
 * injected WebSocketMessageSender. Only the single-sn command send has its own logic. It stamps
 * the command with a random numeric id and records in Redis, through Redisson, which sn that id
 * went to and which id the sn last got. For upgrade commands it also records which user started
 * the upgrade of each listed monitor. All of this happens before the message goes out, and the
 * Redis entries are left to expire on their own.
 */
package com.lenovo.LDFMServer.service.websocket;

import com.lenovo.LDFMServer.common.CommonResult;
import com.lenovo.LDFMServer.common.redis.RedisKeyConstants;
import com.lenovo.LDFMServer.config.delayQueue.RedissonDelayQueue;
import com.lenovo.LDFMServer.config.websocket.core.sender.WebSocketMessageSender;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.ModelDisplayDetailRespVO;
import com.lenovo.LDFMServer.entity.modelDisplayDetail.UpdatePackageMessage;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.MonitorVo;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.WsFuncCommand;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.WsFuncCommandVo;
import com.lenovo.LDFMServer.entity.page.PageResult;
import com.lenovo.LDFMServer.enums.func.CommandType;

import jakarta.annotation.Resource;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentMap;

import lombok.extern.slf4j.Slf4j;

import org.redisson.api.RBucket;
import org.redisson.api.RedissonClient;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.socket.WebSocketSession;

@Slf4j
@Service
public class WebsocketServiceImpl implements WebsocketService {

    @Resource
    private WebSocketMessageSender webSocketMessageSender;

    @Resource
    private RedissonDelayQueue redissonDelayQueue;

    @Resource
    private RedissonClient redissonClient;

    /**
     * Lifetime in seconds of the two command-tracking entries, read from dfrc.responseOkTime; with
     * no setting it is 10, so both entries vanish 10 s after they are written.
     */
    @Value("${dfrc.responseOkTime:10}")
    private int responseOkTime;

    @Override
    public boolean sendMessage(Set<String> sns, int[][] clients) {
        return webSocketMessageSender.send(sns,clients);
    }

    @Override
    public boolean sendMessage(Set<String> snSet, WsFuncCommand wsFuncCommand) {
        log.info("sendMessage snSet:{}",snSet);
        return webSocketMessageSender.send(snSet, wsFuncCommand);
    }

    /**
     *
     * @param sn
     * @param wsFuncCommand  command info
     * @param type  command type
     * @return
     */
    @Override
    public boolean sendMessage(String sn, WsFuncCommand wsFuncCommand,Integer type) {
        //generate command's identifie id
        UUID uuid = UUID.randomUUID();
        //random request identifieid
        long significantBits = Math.abs(uuid.getLeastSignificantBits());
        // The same number is used as text for the Redis entries and set as the command's cmdid, so
        // the id on the wire and the id in Redis match.
        String uuidStr = ""+significantBits;
        wsFuncCommand.setCmdid(significantBits);
        //For upgrade commands, cache the user upgrading each monitor (null if the upgrade package information is empty)
        if(Objects.equals(type, CommandType.UPDATEPACKAGE.getCode())){
            // Objects.equals lets a null type simply skip the upgrade caching.
            List<MonitorVo> monitorList = wsFuncCommand.getMonitorList();
            // A null or empty monitor list skips the per-monitor entries, but the command is still
            // cached and sent below.
            if(monitorList != null && !monitorList.isEmpty()){
                for (MonitorVo monitorVo : monitorList) {
                    String serialNumber = monitorVo.getSerialNumber();
                    // One entry per monitor, kept 1800 s (30 min), independent of responseOkTime.
                    RBucket<Long> bucket = redissonClient.getBucket(RedisKeyConstants.UPDATE_PACKAGE_SN + serialNumber);
                    Long userId=null;
                    try {
                        // Any exception here, such as missing upgrade package info, leaves userId
                        // null and the loop goes on, so the set below still runs for this monitor.
                        userId=monitorVo.getUpdatePackageInfo().getUserId();
                    }catch (Exception e){
                        log.error("The upgrade package information is empty, unable to obtain the user corresponding to the upgrade command");
                    }

                    log.info("userId:{} 正在升级显示器 sn:{}",userId,serialNumber);
                    bucket.set(userId, Duration.ofSeconds(1800));
                }
            }

        }
        //cache the command id by sn and the sn by command id
        RBucket<String> bucket = redissonClient.getBucket(RedisKeyConstants.SET_COMMAND_SN + sn);
        // A second command to the same sn within the window overwrites this id, while the earlier
        // id's reverse entry stays until it expires.
        bucket.set(uuidStr, Duration.ofSeconds(responseOkTime));
        // The reverse entry shares the key prefix with the sn entry and has the same lifetime.
        RBucket<String> bucketResp = redissonClient.getBucket(RedisKeyConstants.SET_COMMAND_SN + uuidStr);
        bucketResp.set(sn, Duration.ofSeconds(responseOkTime));
        log.info("Add command cache settings: sn:{},cmdid: {}, seconds:{}",sn,uuidStr,responseOkTime);
        // The cache is written before the send and is not undone if the send returns false.
        return webSocketMessageSender.send(sn, wsFuncCommand);
    }

    @Override
    public boolean sendMessage(Long userId, UpdatePackageMessage resultMessage) {
        return webSocketMessageSender.send(userId, resultMessage);
    }

    /**
     * send data to web clients
     *
     * @param callBackHashMap
     */
    @Override
    public void sendMessageToWeb(Map<Long, CommonResult<PageResult<ModelDisplayDetailRespVO>>> callBackHashMap) {
        webSocketMessageSender.sendMessageToWeb(callBackHashMap);
    }

    /**
     * get online user mapping
     * @return
     */
    @Override
    public ConcurrentMap<Long, WebSocketSession> getOnlineUserSessionMap() {
        return webSocketMessageSender.getOnlineUserSessionMap();
    }

    @Override
    public boolean sendMessage(Long userId, String resultMessage) {
        return webSocketMessageSender.sendMessage(userId, resultMessage);
    }

    @Override
    public void removeSession(String sn) {
        webSocketMessageSender.removeSession(sn);
    }

    /**
     * is online
     * @param sn
     * @return
     */
    @Override
    public boolean isOnline(String sn) {
        return webSocketMessageSender.isOnline(sn);
    }

    @Override
    public boolean sendMessage(String snKey, WsFuncCommandVo wsFuncCommand) {
        // Unlike the other overloads this calls getAllDataFromClient rather than a send method and
        // returns its boolean.
        return webSocketMessageSender.getAllDataFromClient(snKey, wsFuncCommand);
    }



}
