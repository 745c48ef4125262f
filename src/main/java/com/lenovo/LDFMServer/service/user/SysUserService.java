/*
 * Declares system-user operations: lookup by username, id or id list, paging with role ids,
 * creation and password handling, profile updates, deletion, and two routines that set the admin
 * password and fill missing UUIDs.
 */
package com.lenovo.LDFMServer.service.user;

import com.lenovo.LDFMServer.common.CommonResult;
import com.lenovo.LDFMServer.entity.page.PageResult;
import com.lenovo.LDFMServer.entity.user.SysUserDo;
import com.lenovo.LDFMServer.entity.user.UserPageReqVO;
import com.lenovo.LDFMServer.entity.user.UserPasswordVO;
import com.lenovo.LDFMServer.entity.user.UserRespVO;
import com.lenovo.LDFMServer.entity.user.UserSaveReqVO;

import java.util.List;

public interface SysUserService {
    //根据用户名获取用户
    SysUserDo getUserByUsername(String username);

    //判断用户名密码是否一致
    boolean isPasswordMatch(String rawPassword, String encodedPassword);

    //修改用户登录ip
    void updateUserLogin(Long userId, String Ip);

    SysUserDo getUser(Long id);

    PageResult<UserRespVO> getUserPageRestVo(UserPageReqVO pageReqVO);

    /**
     * 对密码进行加密
     *
     * @param rawPassword 加密前的密码
     * @return 加密后的密码
     */
    String encodePassword(String rawPassword);

    /**
     * The implementation returns only the new id and the generated plain-text password, not the
     * stored row.
     */
    SysUserDo saveUser(UserSaveReqVO userSaveReqVO);

    void update(UserSaveReqVO updateReqVO);

    void delete(Long id);

    /**
     * Finds the user by UUID, not by id, and returns the new plain-text password.
     */
    String resetPassword(String userUuid);

    CommonResult<String> updatePassword(UserPasswordVO userPasswordVO);

    UserRespVO getUserInfo();

    /**
     * Takes ids as one comma-separated string.
     */
    void deleteByIds(String id);

    void updateByToken(UserSaveReqVO updateReqVO);


    List<SysUserDo> getUserByIds(List<Long> userIds);

    String authAdmin();

    void setUuid();
}
