package com.lenovo.LDFMServer.entity.modelDisplaySettingDetail;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

/**
 * 功能描述: 映射VCP枚举
 *
 */
@Data
public class VcpFuncRedis {

    /**
     * vcp编码
     */
    @Schema(description = "vcpCode")
    private String vcpCode;

    /**
     * vcp枚举
     */
    @Schema(description = "vcpCodeStr")
    private String vcpCodeStr;

    /**
     * 数值
     */
    @Schema(description = "values")
    private List<Integer> values;

}
