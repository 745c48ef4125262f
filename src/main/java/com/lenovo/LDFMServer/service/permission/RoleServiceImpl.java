/*
 * Serves role rows from RoleMapper, and caches single-role reads in the ROLE cache under the role
 * id. getRoleListFromCache resolves each id through the self proxy, so every lookup goes through
 * that cache. hasAnySuperAdmin and getRoleEnum build on the list readers: the first matches the
 * super admin code, and the second maps enabled roles to id and name pairs.
 */
package com.lenovo.LDFMServer.service.permission;

import cn.hutool.core.collection.CollUtil;

import com.lenovo.LDFMServer.common.redis.RedisKeyConstants;
import com.lenovo.LDFMServer.entity.page.PageResult;
import com.lenovo.LDFMServer.entity.permission.RoleDO;
import com.lenovo.LDFMServer.entity.role.RolePageReqVO;
import com.lenovo.LDFMServer.entity.role.RoleSaveReqVO;
import com.lenovo.LDFMServer.enums.CommonStatusEnum;
import com.lenovo.LDFMServer.enums.EnumBean;
import com.lenovo.LDFMServer.mapper.permission.RoleMapper;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 角色 Service 实现；接口中本服务没有调用方的方法不实现
 */
@Service
public class RoleServiceImpl implements RoleService {

    /**
     * 超级管理员的角色标识：拥有所有权限
     */
    private static final String SUPER_ADMIN_CODE = "super_admin";

    @Resource
    private RoleMapper roleMapper;

    /**
     * 经代理调用自己，使 getRoleFromCache 的缓存生效
     */
    @Resource
    @Lazy
    private RoleService self;

    @Override
    public Long createRole(RoleSaveReqVO createReqVO, Integer type) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateRole(RoleSaveReqVO updateReqVO) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void deleteRole(Long id) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateRoleDataScope(Long id, Integer dataScope, Set<Long> dataScopeDeptIds) {
        throw new UnsupportedOperationException();
    }

    @Override
    public RoleDO getRole(Long id) {
        return roleMapper.selectById(id);
    }

    /**
     * Null results are not cached, so an id with no row is queried again on each call.
     */
    @Override
    @Cacheable(value = RedisKeyConstants.ROLE, key = "#id", unless = "#result == null")
    public RoleDO getRoleFromCache(Long id) {
        return roleMapper.selectById(id);
    }

    @Override
    public List<RoleDO> getRoleList(Collection<Long> ids) {
        // A null or empty id collection returns a new empty list without querying.
        if (CollUtil.isEmpty(ids)) {
            return new ArrayList<>();
        }
        return roleMapper.selectBatchIds(ids);
    }

    @Override
    public List<RoleDO> getRoleListFromCache(Collection<Long> ids) {
        if (CollUtil.isEmpty(ids)) {
            return new ArrayList<>();
        }
        // Ids are looked up one at a time through the proxy. Ids with no row are dropped, and
        // duplicate ids give duplicate roles. Wrapping in ArrayList hands callers a modifiable
        // list, which Stream.toList alone would not.
        return new ArrayList<>(ids.stream().map(self::getRoleFromCache).filter(Objects::nonNull).toList());
    }

    @Override
    public List<RoleDO> getRoleListByStatus(Collection<Integer> statuses) {
        return roleMapper.selectListByStatus(statuses);
    }

    @Override
    public List<RoleDO> getRoleList() {
        return roleMapper.selectList();
    }

    @Override
    public PageResult<RoleDO> getRolePage(RolePageReqVO reqVO) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasAnySuperAdmin(Collection<Long> ids) {
        // Codes are compared with equals, so case matters. A null or empty id collection gives
        // false.
        return getRoleListFromCache(ids).stream().anyMatch(role -> SUPER_ADMIN_CODE.equals(role.getCode()));
    }

    @Override
    public void validateRoleList(Collection<Long> ids) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<EnumBean> getRoleEnum() {
        // Only roles with the enable status are listed, each becoming an EnumBean of id and name.
        return getRoleListByStatus(List.of(CommonStatusEnum.ENABLE.getStatus())).stream()
                .map(role -> new EnumBean(role.getId(), role.getName())).toList();
    }

}
