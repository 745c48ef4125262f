/*
 * One WebSocket message between client and server. The type string tells the kinds of message
 * apart, and a list of MonitorVo entries travels with hostName and cmdid.
 */
package com.lenovo.LDFMServer.entity.modelDisplaySettingDetail;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

/**
 * 功能描述: 客户端与服务端之间的 WebSocket 消息（上报与命令下发）
 *
 */
@Data
public class WsFuncCommand {

    @Schema(description = "type")
    private String type;

    @Schema(description = "hostName")
    private String hostName;

    @Schema(description = "cmdid")
    private Long cmdid;

    @Schema(description = "monitorList")
    private List<MonitorVo> monitorList;

}
