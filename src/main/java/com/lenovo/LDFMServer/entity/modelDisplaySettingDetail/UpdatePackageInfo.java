package com.lenovo.LDFMServer.entity.modelDisplaySettingDetail;

import lombok.Data;

/**
 * 功能描述: 升级包信息
 *
 */
@Data
public class UpdatePackageInfo {

    /**
     * 升级包的下载地址
     */
    private String packageUrl;

    /**
     * 升级包文件的大小
     */
    private Long packageSize;

    /**
     * 升级后重启标志
     */
    private Integer silentFlag;

    /**
     * 升级包更新类型
     */
    private Integer updateType;

    /**
     * 升级包发布时间
     */
    private Long updateTime;

    /**
     * 修改人
     */
    private Long userId;

}
