package com.lenovo.LDFMServer.service.permission;

import cn.hutool.core.collection.CollUtil;

import com.lenovo.LDFMServer.entity.user.LoginUser;
import com.lenovo.LDFMServer.utils.servlet.SecurityFrameworkUtils;

import jakarta.annotation.Resource;

import java.util.Arrays;

import org.springframework.stereotype.Service;

/**
 * Security Framework Service 实现：@PreAuthorize("@ss.hasPermission(...)") 中的 ss，校验当前登录用户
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
        return permissionService.hasAnyPermissions(SecurityFrameworkUtils.getLoginUserId(), permissions);
    }

    @Override
    public boolean hasRole(String role) {
        return hasAnyRoles(role);
    }

    @Override
    public boolean hasAnyRoles(String... roles) {
        return permissionService.hasAnyRoles(SecurityFrameworkUtils.getLoginUserId(), roles);
    }

    @Override
    public boolean hasScope(String scope) {
        return hasAnyScopes(scope);
    }

    @Override
    public boolean hasAnyScopes(String... scopes) {
        LoginUser user = SecurityFrameworkUtils.getLoginUser();
        if (user == null) {
            return false;
        }
        return CollUtil.containsAny(user.getScopes(), Arrays.asList(scopes));
    }

}
