package com.lenovo.LDFMServer.service.permission;

import java.util.Collection;
import java.util.Set;

/**
 * 权限 Service 接口：用户拥有的角色、角色拥有的菜单，以及据此的权限校验
 */
public interface PermissionService {

    /**
     * 判断用户是否有任一权限；超级管理员拥有所有权限
     *
     * @param userId 用户编号
     * @param permissions 权限
     * @return 是否
     */
    boolean hasAnyPermissions(Long userId, String... permissions);

    /**
     * 获得用户拥有的角色编号集合
     *
     * @param userId 用户编号
     * @return 角色编号集合
     */
    Set<Long> getUserRoleIdListByUserId(Long userId);

    /**
     * 获得角色们拥有的菜单编号集合；含超级管理员时为所有菜单
     *
     * @param roleIds 角色编号数组
     * @return 菜单编号集合
     */
    Set<Long> getRoleMenuListByRoleId(Collection<Long> roleIds);

}
