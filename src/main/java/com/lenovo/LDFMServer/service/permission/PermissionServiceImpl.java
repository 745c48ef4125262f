/*
 * Decides whether a user holds a permission. The user's role ids come from the user-role table and
 * their role rows from RoleService's cache. Only enabled roles count. A super admin role passes
 * every check. Otherwise the check passes when one of the menus carrying the permission is linked
 * to one of the user's roles, and MenuService supplies those menu ids per permission from its
 * cache.
 */
package com.lenovo.LDFMServer.service.permission;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ArrayUtil;

import com.lenovo.LDFMServer.entity.permission.MenuDO;
import com.lenovo.LDFMServer.entity.permission.RoleDO;
import com.lenovo.LDFMServer.entity.permission.RoleMenuDO;
import com.lenovo.LDFMServer.entity.permission.UserRoleDO;
import com.lenovo.LDFMServer.enums.CommonStatusEnum;
import com.lenovo.LDFMServer.mapper.permission.RoleMenuMapper;
import com.lenovo.LDFMServer.mapper.permission.UserRoleMapper;
import com.lenovo.LDFMServer.utils.collection.CollectionUtils;

import jakarta.annotation.Resource;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Service;

/**
 * 权限 Service 实现
 */
@Service
public class PermissionServiceImpl implements PermissionService {

    @Resource
    private UserRoleMapper userRoleMapper;

    @Resource
    private RoleMenuMapper roleMenuMapper;

    @Resource
    private RoleService roleService;

    @Resource
    private MenuService menuService;

    @Override
    public boolean hasAnyPermissions(Long userId, String... permissions) {
        // With no permissions requested there is nothing to check, so the call passes even for a
        // null user id or a user without roles.
        if (ArrayUtil.isEmpty(permissions)) {
            return true;
        }
        List<RoleDO> roles = getEnableUserRoleList(userId);
        // A null user id, a user with no role rows, or a user whose roles are all disabled yields
        // no roles, so the check fails.
        if (roles.isEmpty()) {
            return false;
        }
        Set<Long> roleIds = CollectionUtils.convertSet(roles, RoleDO::getId);
        // A super admin passes here without any menu lookup.
        if (roleService.hasAnySuperAdmin(roleIds)) {
            return true;
        }
        // 权限所在的菜单属于用户的任一角色即有权限；没有菜单带这个权限时没有权限
        Set<Long> roleMenuIds = getRoleMenuListByRoleId(roleIds);
        // Example: the roles link menus {3, 7}, permission "a" is on menu 5 and "b" on menu 7. "a"
        // finds no shared id and the loop moves on; "b" shares 7 and passes.
        for (String permission : permissions) {
            if (CollUtil.containsAny(roleMenuIds, menuService.getMenuIdListByPermissionFromCache(permission))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Set<Long> getUserRoleIdListByUserId(Long userId) {
        return CollectionUtils.convertSet(userRoleMapper.selectListByUserId(userId), UserRoleDO::getRoleId);
    }

    @Override
    public Set<Long> getRoleMenuListByRoleId(Collection<Long> roleIds) {
        if (CollUtil.isEmpty(roleIds)) {
            return new HashSet<>();
        }
        // Super admin roles get the ids of all menus rather than only the linked ones.
        if (roleService.hasAnySuperAdmin(roleIds)) {
            return CollectionUtils.convertSet(menuService.getMenuList(), MenuDO::getId);
        }
        return CollectionUtils.convertSet(roleMenuMapper.selectListByRoleId(roleIds), RoleMenuDO::getMenuId);
    }

    /**
     * 用户拥有的、开启的角色
     */
    private List<RoleDO> getEnableUserRoleList(Long userId) {
        if (userId == null) {
            return List.of();
        }
        // getRoleListFromCache drops ids that have no role row. The filter keeps only the roles
        // whose status CommonStatusEnum reports as enabled.
        return roleService.getRoleListFromCache(getUserRoleIdListByUserId(userId)).stream()
                .filter(role -> CommonStatusEnum.isEnable(role.getStatus())).toList();
    }

}
