/*
 * Backs permission expressions under the bean name ss. hasPermission delegates to
 * hasAnyPermissions, which takes the login user's id from the Spring Security context and asks
 * PermissionService. With no logged-in user the id is null, so any nonempty permission check
 * fails.
 */
package com.lenovo.LDFMServer.service.permission;

import com.lenovo.LDFMServer.utils.servlet.SecurityFrameworkUtils;

import jakarta.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Security Framework Service 实现：@PreAuthorize("@ss.hasPermission(...)") 中的 ss，校验当前登录用户；接口中本服务没有调用方的方法不实现
 */
@Service("ss")
public class SecurityFrameworkServiceImpl implements SecurityFrameworkService {

    @Resource
    private PermissionService permissionService;

    @Override
    public boolean hasPermission(String permission) {
        return hasAnyPermissions(permission);
    }

    @Override
    public boolean hasAnyPermissions(String... permissions) {
        // An empty permission list passes even without a login, as PermissionService returns true
        // before looking at the user.
        return permissionService.hasAnyPermissions(SecurityFrameworkUtils.getLoginUserId(), permissions);
    }

    @Override
    public boolean hasRole(String role) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasAnyRoles(String... roles) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasScope(String scope) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasAnyScopes(String... scopes) {
        throw new UnsupportedOperationException();
    }

}
