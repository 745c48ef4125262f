/*
 * Superclass of the table entities shown here, giving each of them the audit columns and the
 * deleted flag.
 */
package com.lenovo.LDFMServer.entity.user;

import com.baomidou.mybatisplus.annotation.TableLogic;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 基础实体对象：创建者、创建和更新时间、逻辑删除标记
 */
@Data
public abstract class BaseDO implements Serializable {

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private String creator;

    @TableLogic
    private Boolean deleted;

}
