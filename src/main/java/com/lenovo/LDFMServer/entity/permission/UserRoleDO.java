/*
 * One row of system_user_role pairing a user id with a role id; UserRoleMapper reads these rows by
 * user id and deletes them by user id and role ids.
 */
package com.lenovo.LDFMServer.entity.permission;

import com.baomidou.mybatisplus.annotation.TableName;
import com.lenovo.LDFMServer.entity.user.BaseDO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 用户和角色关联 DO
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName(value = "system_user_role")
public class UserRoleDO extends BaseDO {

    private Long id;

    private Long userId;

    private Long roleId;

}
