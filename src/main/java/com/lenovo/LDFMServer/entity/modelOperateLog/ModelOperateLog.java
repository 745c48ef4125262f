/*
 * Persists a log row in the model_operate_log table through MyBatis-Plus and inherits whatever
 * columns BaseDO declares. autoResultMap makes MyBatis-Plus build the result map from the field
 * annotations. The two exist = false fields carry user details filled at query time and are never
 * written back.
 */
package com.lenovo.LDFMServer.entity.modelOperateLog;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.lenovo.LDFMServer.entity.user.BaseDO;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * callSuper = true makes equals and hashCode include BaseDO's fields, so two logs that differ only
 * in inherited values are unequal.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName(value = "model_operate_log", autoResultMap = true)
public class ModelOperateLog extends BaseDO {
    private Long id;

    private String taskId;
    private String modelName;
    private String sn;
    private String content;
    private Integer type;

    /**
     * 0 now， 1 Upgrade at a Specific Time
     */
    @Schema(description = "updateTimeFlag,0 now，1 Upgrade at a Specific Time")
    private int updateTimeFlag;

    /**
     * @Link UpgradeConditionsEnum
     */
    @Schema(description = "conditionId @Link UpgradeConditionsEnum")
    private Integer conditionId;
    /**
     * Boxed, so unlike updateTimeFlag it reads null rather than 0 when unset.
     */
    @Schema(description = "conditionId，0 not 1 yes")
    private Integer silentMode;
    private String updatePackageTime;

    private Long packageLogId;

    private String packageLogName;

    // Not persisted; filled in from joined user data
    @TableField(exist = false)
    private String creatorName;
    /**
     * Like creatorName, this is skipped on insert and update.
     */
    @TableField(exist = false)
    private String nickname;
}
