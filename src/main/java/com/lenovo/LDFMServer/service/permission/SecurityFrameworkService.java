package com.lenovo.LDFMServer.service.permission;

/**
 * Security Framework Service 接口
 */
public interface SecurityFrameworkService {


    /**
     * Single-permission form of hasAnyPermissions.
     */
    boolean hasPermission(String permission);

    /**
     * 判断是否有权限，任一一个即可
     *
     * @param permissions 权限
     * @return 是否
     */
    boolean hasAnyPermissions(String... permissions);

    /**
     *  判断是否有角色，
     * @param role 角色
     * @return 是否
     */
    boolean hasRole(String role);

    /**
     * True when any one of the given roles matches.
     */
    boolean hasAnyRoles(String... roles);

    boolean hasScope(String scope);

    boolean hasAnyScopes(String... scopes);

}
