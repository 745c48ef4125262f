/*
 * A network report identified by serialNumber, with one LanInfo entry per adapter giving its
 * connection state and speed.
 */
package com.lenovo.LDFMServer.entity.modelDisplaySettingDetail;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

/**
 * 功能描述: 客户端上报的网络信息（Lanstatus）
 *
 */
@Data
public class LanMessageInfo {

    @Schema(description = "serialNumber")
    private String serialNumber;

    @Schema(description = "adapterList")
    private List<LanInfo> adapterList;

}
