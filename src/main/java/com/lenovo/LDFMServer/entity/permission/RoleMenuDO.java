/*
 * One row of system_role_menu, pairing a role id with a menu id, plus the audit columns and
 * logical-delete flag inherited from BaseDO.
 */
package com.lenovo.LDFMServer.entity.permission;

import com.baomidou.mybatisplus.annotation.TableName;
import com.lenovo.LDFMServer.entity.user.BaseDO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 角色和菜单关联 DO：角色拥有菜单所带的权限
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName(value = "system_role_menu")
public class RoleMenuDO extends BaseDO {

    private Long id;

    private Long roleId;

    private Long menuId;

}
