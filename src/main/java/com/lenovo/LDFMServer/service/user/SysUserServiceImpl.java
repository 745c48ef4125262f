/*
 * Manages system users over UserMapper and UserRoleMapper and keeps the user table and the
 * user-role link table in step. Creation inserts a user and then one role link, update replaces
 * all role links when a positive roleId is given, and deletion removes both. Passwords are hashed
 * through the injected PasswordEncoder. Generated passwords are handed back in plain text to the
 * caller, and only the hash is stored. Self-service operations identify the caller through
 * SecurityFrameworkUtils.
 */
package com.lenovo.LDFMServer.service.user;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.lenovo.LDFMServer.common.CommonResult;
import com.lenovo.LDFMServer.common.constants.ErrorCodeConstants;
import com.lenovo.LDFMServer.entity.page.PageResult;
import com.lenovo.LDFMServer.entity.permission.RoleDO;
import com.lenovo.LDFMServer.entity.permission.UserRoleDO;
import com.lenovo.LDFMServer.entity.user.SysUserDo;
import com.lenovo.LDFMServer.entity.user.UserPageReqVO;
import com.lenovo.LDFMServer.entity.user.UserPasswordVO;
import com.lenovo.LDFMServer.entity.user.UserRespVO;
import com.lenovo.LDFMServer.entity.user.UserSaveReqVO;
import com.lenovo.LDFMServer.mapper.UserMapper;
import com.lenovo.LDFMServer.mapper.permission.UserRoleMapper;
import com.lenovo.LDFMServer.service.permission.RoleService;
import com.lenovo.LDFMServer.utils.bean.DaoUtil;
import com.lenovo.LDFMServer.utils.exception.ServiceExceptionUtil;
import com.lenovo.LDFMServer.utils.servlet.SecurityFrameworkUtils;
import com.lenovo.LDFMServer.utils.string.StrUtils;
import com.lenovo.LDFMServer.utils.web.WebFrameworkUtils;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Lazy;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

/**
 * 系统用户 Service 实现
 */
@Slf4j
@Service
public class SysUserServiceImpl implements SysUserService {
    @Resource
    private UserMapper userMapper;
    @Resource
    private PasswordEncoder passwordEncoder;
    @Resource
    private UserRoleMapper userRoleMapper;
    @Resource
    @Lazy
    RoleService roleService;

    @Override
    public SysUserDo getUserByUsername(String username) {
        return userMapper.selectByUsername(username);
    }

    //判断用户名密码是否一致
    @Override
    public boolean isPasswordMatch(String rawPassword, String encodedPassword) {
        // The raw password comes first and the stored hash second; the encoder hashes the raw
        // value its own way and compares the result.
        return passwordEncoder.matches(rawPassword, encodedPassword);
    }

    /**
     * 更新用户的最后登录的IP
     *
     * @param id 用户编号
     * @param ip 登录IP
     */
    @Override
    public void updateUserLogin(Long id, String ip) {
        log.info("{}Update the user's last logged in IP:{}", id, ip);
        // A fresh entity with only the id and login fields set, so updateById under MyBatis-Plus's
        // default null-skipping writes just those columns.
        SysUserDo adminUserDO = new SysUserDo();
        adminUserDO.setId(id);
        adminUserDO.setLoginDate(LocalDateTime.now());
        adminUserDO.setLoginIp(ip);
        adminUserDO.setUpdateTime(LocalDateTime.now());
        userMapper.updateById(adminUserDO);
    }

    @Override
    public SysUserDo getUser(Long id) {
        return userMapper.selectById(id);
    }

    @Override
    public PageResult<UserRespVO> getUserPageRestVo(UserPageReqVO reqVO) {
        PageResult<SysUserDo> sysUserDoPageResult = userMapper.selectPage(reqVO);
        // Starts as an empty page. The list is filled only when the query returned records and the
        // role lookup returned a list.
        PageResult<UserRespVO> pageResult = PageResult.empty();
        List<UserRespVO> userRespVOS = new ArrayList<>();
        if (sysUserDoPageResult != null) {
            // 获取用户列表
            List<SysUserDo> records = sysUserDoPageResult.getList();
            if (records != null && !records.isEmpty()) {
                // 获取用户Id
                List<Long> userIds = records.stream().map(SysUserDo::getId).toList();
                // 根据用户id获取用户角色集合
                List<UserRoleDO> userRoleDOS = userRoleMapper.selectListByUserIds(userIds);
                // A user with several role rows keeps the last one seen by the merge function. Users
                // with no role row, or a row without a role, are listed too, with no roleId.
                if (userRoleDOS != null) {
                    // 获取用户id和角色映射关系
                    Map<Long, Long> map = userRoleDOS.stream().filter(userRoleDO -> userRoleDO.getRoleId() != null).collect(
                            // 构建一个map集合，第一个参数代表key，第二个参数代表值，最后一个参数用于合并特殊情况，即键值重复的情况
                            Collectors.toMap(UserRoleDO::getUserId, UserRoleDO::getRoleId, (v1, v2) -> v2)
                    );
                    // 遍历对象，设置roleId
                    for (SysUserDo record : records) {
                        UserRespVO userRespVO = new UserRespVO();
                        BeanUtil.copyProperties(record, userRespVO);
                        userRespVO.setRoleId(map.get(record.getId()));
                        userRespVOS.add(userRespVO);
                    }
                }
            }
        }
        pageResult.setList(userRespVOS);
        // The total comes from the user query, not from the list size, so it counts matching users
        // across all pages.
        pageResult.setTotal(sysUserDoPageResult.getTotal());
        return pageResult;
    }

    @Override
    public String encodePassword(String rawPassword) {
        return passwordEncoder.encode(rawPassword);
    }

    @Override
    public SysUserDo saveUser(UserSaveReqVO userSaveReqVO) {

        // 1.验证用户名
        verifyUser(userSaveReqVO, 1);
        //2.构建用户对象
        SysUserDo adminUserDO = new SysUserDo();
        BeanUtil.copyProperties(userSaveReqVO, adminUserDO);
        adminUserDO.setUpdateTime(LocalDateTime.now());
        adminUserDO.setCreateTime(LocalDateTime.now());
        // The creator column holds the logged-in user's id as text.
        adminUserDO.setCreator(String.valueOf(WebFrameworkUtils.getLoginUserId()));
        // 生成密码
        char[] password = StrUtils.generateRandomPassword(8).toCharArray();
        adminUserDO.setPassword(encodePassword(String.valueOf(password)));
        adminUserDO.setUserUuid(StrUtils.getUUID());
        // 3.加入数据库
        userMapper.insert(adminUserDO);
        // 4.增加用户角色映射关系
        UserRoleDO userRoleDO = new UserRoleDO();

        // insert fills in the generated key on adminUserDO, so the role link can only be built
        // after the insert.
        userRoleDO.setUserId(adminUserDO.getId());
        userRoleDO.setRoleId(userSaveReqVO.getRoleId());
        DaoUtil.setCreateTimeAndUpdateTime(userRoleDO);
        userRoleMapper.insert(userRoleDO);
        // 5.返回新用户信息
        SysUserDo sysUserDo = new SysUserDo();
        // The caller gets just the id and the plain password, not the persisted record.
        sysUserDo.setId(adminUserDO.getId());
        sysUserDo.setPassword(String.valueOf(password));
        return sysUserDo;
    }

    /**
     * 验证用户名
     *
     * @param userSaveReqVO 用户信息
     * @param operate       1:新增 2:修改
     */
    private void verifyUser(UserSaveReqVO userSaveReqVO, int operate) {
        // Collects every user already holding the requested username. For operate 1, any hit
        // rejects the request; values other than 1 and 2 check nothing.
        LambdaQueryWrapper<SysUserDo> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(SysUserDo::getUsername, userSaveReqVO.getUsername());
        List<SysUserDo> sysUserDos = userMapper.selectList(queryWrapper);
        if (operate == 1) {
            // 新增用户
            if (!(sysUserDos == null || sysUserDos.isEmpty())) {
                throw ServiceExceptionUtil.exception(ErrorCodeConstants.USER_USERNAME_EXISTS);
            }
        } else if (operate == 2) {
            // 更新用户，判断更新的用户名是不是在数据库存在并且不是他自己
            SysUserDo sysUserDo = userMapper.selectById(userSaveReqVO.getId());
            if (!(sysUserDos == null || sysUserDos.isEmpty())) {
                SysUserDo first = sysUserDos.getFirst();
                // Every match has the requested name, so this compares the requested name with the
                // updated user's current stored name. Keeping one's own name passes; taking a name
                // another user holds throws.
                if (!first.getUsername().equals(sysUserDo.getUsername())) {
                    throw ServiceExceptionUtil.exception(ErrorCodeConstants.USER_USERNAME_EXISTS);
                }
            }
        }
    }

    @Override
    public void update(UserSaveReqVO updateReqVO) {
        // 1. 验证用户名
        verifyUser(updateReqVO, 2);
        // 2. 更新用户信息
        SysUserDo adminUserDO = new SysUserDo();
        // Fields left null in the request are skipped by updateById, so a partial request leaves
        // those columns unchanged.
        BeanUtil.copyProperties(updateReqVO, adminUserDO);
        adminUserDO.setUpdateTime(LocalDateTime.now());
        userMapper.updateById(adminUserDO);
        // A null or non-positive roleId leaves the user's role links untouched.
        Long roleId = updateReqVO.getRoleId();
        // 3. 更新用户角色关系
        // 如果前端传入角色ID,进行更新数据库操作
        if (roleId != null && roleId > 0) {
            // The role is checked before any link is deleted, so an unknown role fails with the
            // old links intact.
            RoleDO role = roleService.getRole(roleId);
            // 检查角色是否存在
            if (role == null) {
                throw ServiceExceptionUtil.exception(ErrorCodeConstants.USER_ROLE_NOT_EXISTS);
            }
            // 构建角色用户关系对象
            UserRoleDO userRoleDO = new UserRoleDO();
            // 删除该用户其他角色
            List<UserRoleDO> userRoleDOS = userRoleMapper.selectListByUserId(adminUserDO.getId());
            if (userRoleDOS != null && !userRoleDOS.isEmpty()) {
                List<Long> roleIds = userRoleDOS.stream().map(UserRoleDO::getRoleId).toList();
                // Every existing role of the user is removed before the single new link is
                // inserted. After the update the user has that one role link.
                userRoleMapper.deleteListByUserIdAndRoleIdIds(adminUserDO.getId(), roleIds);
            }
            // 更新用户角色关系
            userRoleDO.setRoleId(roleId);
            userRoleDO.setUserId(adminUserDO.getId());
            DaoUtil.setCreateTimeAndUpdateTime(userRoleDO);
            userRoleMapper.insert(userRoleDO);
        }
    }

    @Override
    public void delete(Long id) {
        // Null or non-positive ids are ignored without error.
        if (id != null && id > 0) {
            // 删除用户
            userMapper.deleteById(id);
            // 删除用户相关数据
            userRoleMapper.deleteListByUserId(id);
        }
    }

    @Override
    public String resetPassword(String userUuid) {
        char[] password = StrUtils.generateRandomPassword(8).toCharArray();
        LambdaUpdateWrapper<SysUserDo> updateWrapper = new LambdaUpdateWrapper<>();
        // Matches on userUuid. An unknown uuid updates no row, but a new password is still
        // generated and returned.
        updateWrapper.eq(SysUserDo::getUserUuid, userUuid);
        updateWrapper.set(SysUserDo::getPassword, encodePassword(String.valueOf(password)));
        // Flag 1 marks a password set by reset; updatePassword sets it back to 0 once the user
        // chooses their own.
        updateWrapper.set(SysUserDo::getResetPasswordFlag, 1);
        userMapper.update(updateWrapper);
        log.info("Reset password: User:{}", userUuid);
        return String.valueOf(password);
    }

    @Override
    public CommonResult<String> updatePassword(UserPasswordVO userPasswordVO) {
        char[] password = userPasswordVO.getPassword().toCharArray();
        Long loginUserId = SecurityFrameworkUtils.getLoginUserId();
        SysUserDo sysUserDo = userMapper.selectById(loginUserId);
        // The current password is checked first. A mismatch returns code 405 as a result, while an
        // invalid new password throws from valuatePassword instead.
        boolean passwordMatch = isPasswordMatch(String.valueOf(password), sysUserDo.getPassword());
        if (passwordMatch) {
            // 验证新密码是否合法
            valuatePassword(userPasswordVO.getNewPassword());
            SysUserDo sysUserDoNew = new SysUserDo();
            sysUserDoNew.setId(loginUserId);
            sysUserDoNew.setPassword(encodePassword(userPasswordVO.getNewPassword()));
            sysUserDoNew.setUpdateTime(LocalDateTime.now());
            sysUserDoNew.setResetPasswordFlag(0);
            // Writing remark "admin" when the admin changes its own password is what stops
            // authAdmin from generating a new admin password.
            if ("admin".equals(sysUserDo.getUsername())) {
                sysUserDoNew.setRemark("admin");
            }
            userMapper.updateById(sysUserDoNew);
            return CommonResult.success("Password Changed Successfully");
        } else {
            return CommonResult.error(405, "Password Incorrect");
        }
    }

    /**
     * 校验密码
     *
     * @param password 密码
     */
    private void valuatePassword(String password) {
        // 确保密码长度在 8 到 30 之间
        if (password.length() < 8 || password.length() > 30) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_PASSWORD_FAIL, "It must be between 8 and 30 characters long.");
        }
        // 密码强度检测：必须包括以下至少三种字符类型：
        // U: 大写字母, L: 小写字母, D: 数字, S: 特殊字符
        // 使用集合来跟踪不同字符类型的出现
        Set<Character> characterTypes = new HashSet<>();
        // 遍历密码，统计字符类型
        for (char ch : password.toCharArray()) {
            // Each character counts toward one type at most. For example "Passw0rd" gives U, L and
            // D, three types, and passes; "password1" gives only L and D and throws.
            if (Character.isUpperCase(ch)) {
                characterTypes.add('U');
            } else if (Character.isLowerCase(ch)) {
                characterTypes.add('L');
            } else if (Character.isDigit(ch)) {
                characterTypes.add('D');
            } else if (!Character.isLetterOrDigit(ch)) {
                // Letters without case, such as CJK characters, pass isLetterOrDigit and so count
                // toward no type.
                characterTypes.add('S');
            }
        }
        // 如果字符类型种类少于 3 种，抛出异常
        if (characterTypes.size() < 3) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_PASSWORD_FAIL, "password must include at least three " +
                    "types of the following: uppercase letters, lowercase " +
                    "letters, digits, and special characters");
        }
    }

    @Override
    public UserRespVO getUserInfo() {
        // Returns null when no one is logged in or when the logged-in user's row no longer exists.
        Long loginUserId = SecurityFrameworkUtils.getLoginUserId();
        if (loginUserId != null) {
            SysUserDo sysUserDo = userMapper.selectById(loginUserId);
            if (sysUserDo != null) {
                UserRespVO userRespVO = new UserRespVO();
                BeanUtil.copyProperties(sysUserDo, userRespVO);
                List<UserRoleDO> userRoleDOS = userRoleMapper.selectListByUserId(loginUserId);
                if (userRoleDOS != null && !userRoleDOS.isEmpty()) {
                    // 角色Id暂时取第一个
                    userRespVO.setRoleId(userRoleDOS.getFirst().getRoleId());
                }
                return userRespVO;
            }
        }
        return null;
    }

    @Override
    public void deleteByIds(String ids) {
        // Each comma-separated part is parsed to a Long; for example "3,7" handles user 3 and then
        // user 7. An empty string skips the loop, but the log line still runs.
        if(StrUtils.isNotEmpty(ids))
        {
            // Each id is removed separately through delById, with its role rows, so that a token
            // the user still holds no longer passes permission checks.
            for (Long id : StrUtils.splitToLong(ids, ","))
            {
                userMapper.delById(id);
                userRoleMapper.deleteListByUserId(id);
            }
        }
        log.info("{}:删除成功：{}","userMapper",ids);
    }

    @Override
    public void updateByToken(UserSaveReqVO updateReqVO) {
        // Only the logged-in user's nickname and email are written; other request fields,
        // including id and roleId, are ignored.
        SysUserDo adminUserDO = new SysUserDo();
        adminUserDO.setId(SecurityFrameworkUtils.getLoginUserId());
        adminUserDO.setNickname(updateReqVO.getNickname());
        adminUserDO.setEmail(updateReqVO.getEmail());
        adminUserDO.setUpdateTime(LocalDateTime.now());
        userMapper.updateById(adminUserDO);
    }
    @Override
    public List<SysUserDo> getUserByIds(List<Long> userIds) {
        // A null list gives an empty immutable list without a query.
        if(userIds!=null)
        {
            return userMapper.selectBatchIds(userIds);
        }
        return List.of();
    }
    /**
     * 鉴权超级管理员：若管理员尚未修改过密码，则为其生成新的随机密码
     *
     * @return String password
     */
    @Override
    public String authAdmin() {
        // 确定管理员用户名
        String username = "admin";
        // 查询数据库
        SysUserDo userDo = getUserByUsername(username);
        // A null or empty remark means the admin has not changed its password through
        // updatePassword. In that case a 12-character password is generated, its hash stored, and
        // the plain value returned. Otherwise, or when no "admin" user exists, the result is null.
        if (userDo != null && (userDo.getRemark()==null||userDo.getRemark().isEmpty())) {
            char[] newPassword = StrUtils.generateRandomPassword(12).toCharArray();
            // 更新密码
            // 这里使用一个轻量级实体类来实现,而非直接修改userDo
            SysUserDo sysUserDo = new SysUserDo();
            sysUserDo.setId(userDo.getId());
            sysUserDo.setPassword(encodePassword(String.valueOf(newPassword)));
            sysUserDo.setUpdateTime(LocalDateTime.now());
            userMapper.updateById(sysUserDo);
            return String.valueOf(newPassword);
        }
        return null;
    }
    @Override
    public void setUuid() {
        // Loads all users and gives each one without a UUID a fresh one through a two-field
        // update. resetPassword locates users by this UUID.
        List<SysUserDo> sysUserDos = userMapper.selectList();
        for (SysUserDo sysUserDo : sysUserDos) {
            if(sysUserDo.getUserUuid()==null)
            {
                SysUserDo sysUserDoNew = SysUserDo.builder()
                        .userUuid(StrUtils.getUUID())
                        .id(sysUserDo.getId()).build();
                sysUserDoNew.setUpdateTime(LocalDateTime.now());
                userMapper.updateById(sysUserDoNew);
                log.debug("设置用户:{},uuid：{}", sysUserDo.getUsername(), sysUserDoNew.getUserUuid());
            }
        }
    }
}
