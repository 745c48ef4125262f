package com.lenovo.LDFMServer.entity.modelDisplaySettingDetail;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 功能描述: 网卡状态
 *
 */
@Data
public class LanInfo {

    /**
     * 0 已连接，其他未连接
     */
    @Schema(description = "connecton")
    private int connecton;

    /**
     * 网速
     */
    @Schema(description = "speed")
    private Integer speed;

}
