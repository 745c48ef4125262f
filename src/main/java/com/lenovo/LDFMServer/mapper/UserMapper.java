/*
 * Queries over system_users: a lookup by exact username, a filtered page, and a physical delete by
 * id.
 */
package com.lenovo.LDFMServer.mapper;

import com.lenovo.LDFMServer.entity.page.PageResult;
import com.lenovo.LDFMServer.entity.user.SysUserDo;
import com.lenovo.LDFMServer.entity.user.UserPageReqVO;
import com.lenovo.LDFMServer.utils.mybatis.LambdaQueryWrapperX;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Mapper;

/**
 * 系统用户 Mapper
 */
@Mapper
public interface UserMapper extends BaseMapperX<SysUserDo> {

    /**
     * Returns null when no user has this name; MyBatis Plus selectOne fails if several rows match,
     * so usernames are expected to be unique.
     */
    default SysUserDo selectByUsername(String username) {
        return selectOne(new LambdaQueryWrapperX<SysUserDo>().eq(SysUserDo::getUsername, username));
    }

    /**
     * Each filter applies only when its request field is set; with neither set, all users are
     * paged, highest id first.
     */
    default PageResult<SysUserDo> selectPage(UserPageReqVO reqVO) {
        return selectPage(reqVO, new LambdaQueryWrapperX<SysUserDo>()
                .likeIfPresent(SysUserDo::getUsername, reqVO.getUsername())
                .likeIfPresent(SysUserDo::getNickname, reqVO.getNickname())
                .orderByDesc(SysUserDo::getId));
    }

    /**
     * Removes the row itself, unlike deleteById, which only marks it deleted
     */
    @Delete("DELETE FROM system_users WHERE id = #{id}")
    void delById(Long id);

}
