/*
 * A WebSocket request that carries only its type string and no other payload.
 */
package com.lenovo.LDFMServer.entity.modelDisplaySettingDetail;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 功能描述: 只带类型的 WebSocket 请求（获取全部信息、KVM 信息、网络信息）
 *
 */
@Data
public class WsFuncCommandVo {

    @Schema(description = "type")
    private String type;

}
