/*
 * Spring application event that carries an snList fixed at construction and a userId that can be
 * set later, so listeners receive both together.
 */
package com.lenovo.LDFMServer.config.websocket.event;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.springframework.context.ApplicationEvent;

public class MessageEvent extends ApplicationEvent {

    @Getter
    private final List<String> snList;
    @Setter
    @Getter
    private Long userId;

    public MessageEvent(Object source, List<String> snList) {
        super(source);
        this.snList = snList;
    }

}
