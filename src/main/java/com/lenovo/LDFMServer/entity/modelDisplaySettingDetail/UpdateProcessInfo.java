package com.lenovo.LDFMServer.entity.modelDisplaySettingDetail;

import lombok.Data;

/**
 * 功能描述: 升级请求包参数
 *
 */
@Data
public class UpdateProcessInfo {

    /**
     * 是否需要升级标志
     */
    private Integer updateStatus;

    /**
     * 更新类型标志
     */
    private Integer updateFlag;

    /**
     * 设备升级所需的信息
     */
    private String updateContent;

    /**
     * 修改人
     */
    private Long userId;
}
