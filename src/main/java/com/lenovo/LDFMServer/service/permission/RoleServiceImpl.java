package com.lenovo.LDFMServer.service.permission;

import static com.lenovo.LDFMServer.utils.exception.ServiceExceptionUtil.exception;

import cn.hutool.core.collection.CollUtil;

import com.lenovo.LDFMServer.common.constants.ErrorCodeConstants;
import com.lenovo.LDFMServer.common.redis.RedisKeyConstants;
import com.lenovo.LDFMServer.entity.page.PageResult;
import com.lenovo.LDFMServer.entity.permission.RoleDO;
import com.lenovo.LDFMServer.entity.role.RolePageReqVO;
import com.lenovo.LDFMServer.entity.role.RoleSaveReqVO;
import com.lenovo.LDFMServer.enums.CommonStatusEnum;
import com.lenovo.LDFMServer.enums.EnumBean;
import com.lenovo.LDFMServer.mapper.permission.RoleMapper;
import com.lenovo.LDFMServer.mapper.permission.RoleMenuMapper;
import com.lenovo.LDFMServer.mapper.permission.UserRoleMapper;
import com.lenovo.LDFMServer.utils.bean.BeanUtils;
import com.lenovo.LDFMServer.utils.bean.DaoUtil;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 角色 Service 实现
 */
@Service
public class RoleServiceImpl implements RoleService {

    /**
     * 超级管理员的角色标识：拥有所有权限
     */
    private static final String SUPER_ADMIN_CODE = "super_admin";

    /**
     * 角色类型：1 系统内置，不可修改和删除；2 自定义
     */
    private static final Integer ROLE_TYPE_SYSTEM = 1;

    @Resource
    private RoleMapper roleMapper;

    @Resource
    private RoleMenuMapper roleMenuMapper;

    @Resource
    private UserRoleMapper userRoleMapper;

    /**
     * 经代理调用自己，使 getRoleFromCache 的缓存生效
     */
    @Resource
    @Lazy
    private RoleService self;

    @Override
    public Long createRole(RoleSaveReqVO createReqVO, Integer type) {
        validateRoleDuplicate(createReqVO.getName(), createReqVO.getCode(), null);
        RoleDO role = BeanUtils.toBean(createReqVO, RoleDO.class);
        role.setId(null);
        role.setType(type);
        role.setStatus(CommonStatusEnum.ENABLE.getStatus());
        DaoUtil.setCreateTimeAndUpdateTime(role);
        roleMapper.insert(role);
        return role.getId();
    }

    @Override
    @CacheEvict(value = RedisKeyConstants.ROLE, key = "#updateReqVO.id")
    public void updateRole(RoleSaveReqVO updateReqVO) {
        validateRoleForUpdate(updateReqVO.getId());
        validateRoleDuplicate(updateReqVO.getName(), updateReqVO.getCode(), updateReqVO.getId());
        RoleDO updateObj = BeanUtils.toBean(updateReqVO, RoleDO.class);
        DaoUtil.setUpdateTime(updateObj);
        roleMapper.updateById(updateObj);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    @CacheEvict(value = RedisKeyConstants.ROLE, key = "#id")
    public void deleteRole(Long id) {
        validateRoleForUpdate(id);
        roleMapper.deleteById(id);
        roleMenuMapper.deleteListByRoleId(id);
        userRoleMapper.deleteListByRoleId(id);
    }

    @Override
    @CacheEvict(value = RedisKeyConstants.ROLE, key = "#id")
    public void updateRoleDataScope(Long id, Integer dataScope, Set<Long> dataScopeDeptIds) {
        validateRoleForUpdate(id);
        RoleDO updateObj = new RoleDO();
        updateObj.setId(id);
        updateObj.setDataScope(dataScope);
        updateObj.setDataScopeDeptIds(dataScopeDeptIds);
        DaoUtil.setUpdateTime(updateObj);
        roleMapper.updateById(updateObj);
    }

    @Override
    public RoleDO getRole(Long id) {
        return roleMapper.selectById(id);
    }

    @Override
    @Cacheable(value = RedisKeyConstants.ROLE, key = "#id", unless = "#result == null")
    public RoleDO getRoleFromCache(Long id) {
        return roleMapper.selectById(id);
    }

    @Override
    public List<RoleDO> getRoleList(Collection<Long> ids) {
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
        return roleMapper.selectPage(reqVO);
    }

    @Override
    public boolean hasAnySuperAdmin(Collection<Long> ids) {
        return getRoleListFromCache(ids).stream().anyMatch(role -> SUPER_ADMIN_CODE.equals(role.getCode()));
    }

    @Override
    public void validateRoleList(Collection<Long> ids) {
        if (CollUtil.isEmpty(ids)) {
            return;
        }
        for (Long id : ids) {
            RoleDO role = roleMapper.selectById(id);
            if (role == null) {
                throw exception(ErrorCodeConstants.ROLE_NOT_EXISTS);
            }
            if (!CommonStatusEnum.isEnable(role.getStatus())) {
                throw exception(ErrorCodeConstants.ROLE_IS_DISABLE);
            }
        }
    }

    @Override
    public List<EnumBean> getRoleEnum() {
        return getRoleListByStatus(List.of(CommonStatusEnum.ENABLE.getStatus())).stream()
                .map(role -> new EnumBean(role.getId(), role.getName())).toList();
    }

    /**
     * 校验角色名称与标识唯一，且不使用超级管理员的标识
     */
    private void validateRoleDuplicate(String name, String code, Long id) {
        if (SUPER_ADMIN_CODE.equals(code)) {
            throw exception(ErrorCodeConstants.ROLE_ADMIN_CODE_ERROR);
        }
        RoleDO role = roleMapper.selectByName(name);
        if (role != null && !role.getId().equals(id)) {
            throw exception(ErrorCodeConstants.ROLE_NAME_DUPLICATE);
        }
        role = roleMapper.selectByCode(code);
        if (role != null && !role.getId().equals(id)) {
            throw exception(ErrorCodeConstants.ROLE_CODE_DUPLICATE);
        }
    }

    /**
     * 校验角色存在，且不是系统内置角色
     */
    private void validateRoleForUpdate(Long id) {
        RoleDO role = roleMapper.selectById(id);
        if (role == null) {
            throw exception(ErrorCodeConstants.ROLE_NOT_EXISTS);
        }
        if (ROLE_TYPE_SYSTEM.equals(role.getType())) {
            throw exception(ErrorCodeConstants.ROLE_CAN_NOT_UPDATE_SYSTEM_TYPE_ROLE);
        }
    }

}
