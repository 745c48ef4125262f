/*
 * Reads the role-to-menu links of a set of roles.
 */
package com.lenovo.LDFMServer.mapper.permission;

import com.lenovo.LDFMServer.entity.permission.RoleMenuDO;
import com.lenovo.LDFMServer.mapper.BaseMapperX;
import com.lenovo.LDFMServer.utils.mybatis.LambdaQueryWrapperX;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * 角色和菜单关联 Mapper
 */
@Mapper
public interface RoleMenuMapper extends BaseMapperX<RoleMenuDO> {

    /**
     * One IN query covers all roles; a menu shared by two of them comes back as two rows, one per
     * role.
     */
    default List<RoleMenuDO> selectListByRoleId(Collection<Long> roleIds) {
        return selectList(new LambdaQueryWrapperX<RoleMenuDO>().in(RoleMenuDO::getRoleId, roleIds));
    }

}
