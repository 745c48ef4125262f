/*
 * Stamps BaseDO entities: on creation both times take one shared now() value, so they are equal;
 * later only the update time is refreshed.
 */
package com.lenovo.LDFMServer.utils.bean;

import com.lenovo.LDFMServer.entity.user.BaseDO;

import java.time.LocalDateTime;

public class DaoUtil {

    public static<T extends BaseDO> void setCreateTimeAndUpdateTime(T source){
        LocalDateTime localDateTime = LocalDateTime.now();
        source.setCreateTime(localDateTime);
        source.setUpdateTime(localDateTime);
    }

    public static<T extends BaseDO> void setUpdateTime(T source){
        source.setUpdateTime(LocalDateTime.now());
    }

}
