package com.lenovo.LDFMServer.service.permission;

import com.lenovo.LDFMServer.entity.page.PageResult;
import com.lenovo.LDFMServer.entity.permission.RoleDO;
import com.lenovo.LDFMServer.entity.role.RolePageReqVO;
import com.lenovo.LDFMServer.entity.role.RoleSaveReqVO;
import com.lenovo.LDFMServer.enums.EnumBean;

import jakarta.validation.Valid;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * 角色 Service 接口
 */
public interface RoleService {

    /**
     * 创建角色
     *
     * @param createReqVO 角色信息
     * @param type 角色类型
     * @return 角色编号
     */
    Long createRole(@Valid RoleSaveReqVO createReqVO, Integer type);

    /**
     * 修改角色
     *
     * @param updateReqVO 修改角色信息
     */
    void updateRole(@Valid RoleSaveReqVO updateReqVO);

    /**
     * 删除角色
     *
     * @param id 角色编号
     */
    void deleteRole(Long id);

    /**
     * 更新角色的数据权限
     *
     * @param id 角色编号
     * @param dataScope 数据范围
     * @param dataScopeDeptIds 部门编号数组
     */
    void updateRoleDataScope(Long id, Integer dataScope, Set<Long> dataScopeDeptIds);

    /**
     * 获得角色
     *
     * @param id 角色编号
     * @return 角色
     */
    RoleDO getRole(Long id);
    /**
     * 获得角色，从缓存中
     *
     * @param id 角色编号
     * @return 角色
     */
    RoleDO getRoleFromCache(Long id);

    /**
     * 批量获得角色
     *
     * @param ids 角色编号数组
     * @return 角色数组
     */
    List<RoleDO> getRoleList(Collection<Long> ids);

    /**
     * 批量获得角色，从缓存中
     *
     * @param ids 角色编号数组
     * @return 角色数组
     */
    List<RoleDO> getRoleListFromCache(Collection<Long> ids);

    /**
     * 按状态获得角色数组
     *
     * @param statuses 筛选的状态数组
     * @return 角色列表
     */
    List<RoleDO> getRoleListByStatus(Collection<Integer> statuses);

    /**
     * 获得所有角色列表
     *
     * @return 角色列表
     */
    List<RoleDO> getRoleList();

    /**
     * 分页查询系统角色
     *
     * @param reqVO 查询信息
     * @return 系统角色
     */
    PageResult<RoleDO> getRolePage(RolePageReqVO reqVO);

    /**
     * 判断角色编号是否拥有管理员
     *
     * @param ids 角色编号数组
     * @return 是否拥有管理员
     */
    boolean hasAnySuperAdmin(Collection<Long> ids);

    /**
     * 校验角色们是否有效
     *
     * @param ids 角色编号数组
     */
    void validateRoleList(Collection<Long> ids);

    /**
     * Roles as EnumBean items, for callers that need a role enumeration rather than full RoleDO
     * rows.
     */
    List<EnumBean> getRoleEnum();
}
