/*
 * Role lookups filtered by status.
 */
package com.lenovo.LDFMServer.mapper.permission;

import com.lenovo.LDFMServer.entity.permission.RoleDO;
import com.lenovo.LDFMServer.mapper.BaseMapperX;
import com.lenovo.LDFMServer.utils.mybatis.LambdaQueryWrapperX;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * 角色 Mapper
 */
@Mapper
public interface RoleMapper extends BaseMapperX<RoleDO> {

    /**
     * SQL IN over the given statuses; for example passing only the enabled status returns only
     * enabled roles.
     */
    default List<RoleDO> selectListByStatus(Collection<Integer> statuses) {
        return selectList(new LambdaQueryWrapperX<RoleDO>().in(RoleDO::getStatus, statuses));
    }

}
