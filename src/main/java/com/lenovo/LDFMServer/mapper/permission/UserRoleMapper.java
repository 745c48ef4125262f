/*
 * Reads and removes user-to-role links; because UserRoleDO inherits BaseDO's @TableLogic flag, the
 * deletes here mark rows deleted rather than erase them.
 */
package com.lenovo.LDFMServer.mapper.permission;

import com.lenovo.LDFMServer.entity.permission.UserRoleDO;
import com.lenovo.LDFMServer.mapper.BaseMapperX;
import com.lenovo.LDFMServer.utils.mybatis.LambdaQueryWrapperX;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * 用户和角色关联 Mapper
 */
@Mapper
public interface UserRoleMapper extends BaseMapperX<UserRoleDO> {

    /**
     * All role links of one user; empty when the user has no role.
     */
    default List<UserRoleDO> selectListByUserId(Long userId) {
        return selectList(new LambdaQueryWrapperX<UserRoleDO>().eq(UserRoleDO::getUserId, userId));
    }

    /**
     * Same lookup for many users in a single IN query.
     */
    default List<UserRoleDO> selectListByUserIds(Collection<Long> userIds) {
        return selectList(new LambdaQueryWrapperX<UserRoleDO>().in(UserRoleDO::getUserId, userIds));
    }

    /**
     * Removes only this user's links whose role is in roleIds; links of other users to the same
     * roles stay.
     */
    default void deleteListByUserIdAndRoleIdIds(Long userId, Collection<Long> roleIds) {
        delete(new LambdaQueryWrapperX<UserRoleDO>().eq(UserRoleDO::getUserId, userId)
                .in(UserRoleDO::getRoleId, roleIds));
    }

    /**
     * Removes every role link of the user.
     */
    default void deleteListByUserId(Long userId) {
        delete(new LambdaQueryWrapperX<UserRoleDO>().eq(UserRoleDO::getUserId, userId));
    }

}
