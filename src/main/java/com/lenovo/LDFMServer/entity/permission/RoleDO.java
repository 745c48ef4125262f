/*
 * A row of system_role: a named role identified by its code, with an enabled or disabled status
 * and the BaseDO columns.
 */
package com.lenovo.LDFMServer.entity.permission;

import com.baomidou.mybatisplus.annotation.TableName;
import com.lenovo.LDFMServer.entity.user.BaseDO;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 角色 DO
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName(value = "system_role")
public class RoleDO extends BaseDO {

    @Schema(description = "id")
    private Long id;

    @Schema(description = "name")
    private String name;

    /**
     * 角色标识，super_admin 为超级管理员
     */
    @Schema(description = "code")
    private String code;

    /**
     * CommonStatusEnum
     */
    @Schema(description = "status, 0 enabled, 1 disabled")
    private Integer status;

}
