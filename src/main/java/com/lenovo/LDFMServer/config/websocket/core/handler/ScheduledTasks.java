/*
 * Runs two periodic jobs on the Spring scheduler. Each job calls one ModelDisplayDetailService
 * method every 20 seconds.
 */
package com.lenovo.LDFMServer.config.websocket.core.handler;

import com.lenovo.LDFMServer.service.modelDisplayDetail.ModelDisplayDetailService;

import jakarta.annotation.Resource;

import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
public class ScheduledTasks {

    @Resource
    private ModelDisplayDetailService modelDisplayDetailService;

    /**
     * fixedRate counts 20000 ms between start times, not from the end of the previous run. Spring
     * sets no order between this job and the other one on the same interval.
     */
    @Scheduled(fixedRate = 20000)
    public void sendMessage() {
        modelDisplayDetailService.sendMessageToWeb();
    }

    @Scheduled(fixedRate = 20000)
    public void sendLanInfo() {
        modelDisplayDetailService.dealLanInfo();
    }
}
