/*
 * Interprets text payloads for the listener type local. Frames starting with CONNECT are skipped,
 * and Unicode spaces in the rest are normalised. A payload containing Lanstatus is parsed as a LAN
 * report, and its first adapter's LanInfo is stored in a Redisson bucket keyed by serial number.
 * Any other payload is parsed as a WsFuncCommand: its monitor serial numbers are mapped to the
 * session through WebSocketMessageSender, and then it is published as a Spring application event.
 * Exceptions are caught and logged, so none propagates to the handler.
 */
package com.lenovo.LDFMServer.config.websocket.core.listener;

import com.lenovo.LDFMServer.config.websocket.core.sender.WebSocketMessageSender;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.LanInfo;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.LanMessageInfo;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.MonitorVo;
import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.WsFuncCommand;
import com.lenovo.LDFMServer.utils.json.JsonUtils;

import jakarta.annotation.Resource;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.redisson.api.RBucket;
import org.redisson.api.RedissonClient;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;

@Component
@Slf4j
public class LocalWebSocketMessageListener implements WebSocketMessageListener<TextMessage> {


    @Resource
    @Lazy
    private WebSocketMessageSender webSocketMessageSender;
    @Resource
    private ApplicationEventPublisher applicationEventPublisher;

    /**
     * Writes LAN state into Redis buckets keyed ldfm:lan: followed by the serial number.
     */
    @Resource
    private RedissonClient redissonClient;

    @Override
    public void onMessage(WebSocketSession session, TextMessage message) {
        String payload = message.getPayload();
        try {
            // This test runs before normalisation and trimming, so a CONNECT preceded by
            // whitespace is not skipped.
            if (payload.startsWith("CONNECT")) {
                return;
            }
            // 预处理 JSON 字符串
            payload = preprocessJsonPayload(payload);
            // A plain substring test on the whole payload: Lanstatus anywhere, even inside a
            // value, sends the frame down this branch, and it never reaches command handling.
            if (payload.contains("Lanstatus")) {
                LanMessageInfo lanMessageInfo = JsonUtils.parseObject(payload, LanMessageInfo.class);
                log.debug("lanMessageInfo:{}", lanMessageInfo);
                // If the parse yields null, nothing is stored, but the frame is still consumed by
                // the return below.
                if (lanMessageInfo != null){
                    // With no adapters, a placeholder LanInfo with connecton 1 and speed 0
                    // overwrites any stored value for that serial number.
                    if (lanMessageInfo.getAdapterList() == null || lanMessageInfo.getAdapterList().isEmpty()){
                        RBucket<LanInfo> bucket = redissonClient.getBucket("ldfm:lan:" + lanMessageInfo.getSerialNumber());
                        LanInfo lanInfo = new LanInfo();
                        lanInfo.setConnecton(1);
                        lanInfo.setSpeed(0);
                        bucket.set(lanInfo);
                        return;
                    }
                    RBucket<LanInfo> bucket = redissonClient.getBucket("ldfm:lan:" + lanMessageInfo.getSerialNumber());
                    // Only the first adapter in the list is stored.
                    LanInfo lanInfo = lanMessageInfo.getAdapterList().getFirst();
                    // For example, an adapter reporting speed 0 is stored with connecton 1, the
                    // same values the empty-list branch writes. A null speed leaves connecton as
                    // parsed.
                    if (lanInfo != null && lanInfo.getSpeed() != null && lanInfo.getSpeed() == 0){
                        lanInfo.setConnecton(1);
                    }
                    // set replaces any earlier value and gives the bucket no expiry.
                    bucket.set(lanInfo);
                }
                return;
            }
            WsFuncCommand messageObj = JsonUtils.parseObject(payload, WsFuncCommand.class);
            if (messageObj != null) {
                List<MonitorVo> monitorList = messageObj.getMonitorList();
                if (monitorList != null) {
                    // For example, monitors with serials A and B register this session for both.
                    // An empty monitor list registers nothing, but the command is still published.
                    List<String> list = monitorList.stream().map(MonitorVo::getSerialNumber).toList();
                    if (!list.isEmpty()) {
                        webSocketMessageSender.addSnSession(list, session);
                    }
                }
                // Spring event listeners accepting WsFuncCommand receive this object; an exception
                // they throw on this thread is caught below.
                applicationEventPublisher.publishEvent(messageObj);
                return;
            }
            // Reached only when the command parse returns null.
            log.error("[handleTextMessage][session({}) message({}) parse is empty]", session.getId(), payload);
        } catch (Exception ex) {
            log.error("[handleTextMessage][session({}) message({})  , exception]", session.getId(), payload, ex);
        }
    }
    /**
     * Replaces U+00A0, U+3000 and the ranges U+2000–U+200F, U+2028–U+202F and U+205F–U+206F with
     * ASCII spaces, then trims. Zero-width and direction marks in those ranges also become spaces.
     */
    private String preprocessJsonPayload(String payload) {
        if (payload != null && !payload.isEmpty()) {
            // 替换全角空格和其他特殊 Unicode 空格字符为半角空格
            return payload.replace('\u00A0', ' ') // 非断空格
                    .replaceAll("[\\u2000-\\u200F\\u2028-\\u202F\\u205F-\\u206F\\u3000]", " ") // 替换其他特殊空格字符
                    .trim(); // 去除首尾空格
        }
        // Null or empty input is returned unchanged.
        return payload;
    }

    @Override
    public String getType() {
        // This must equal the key WebSocketMessageHandler looks up for text frames.
        return "local";
    }
}
