/*
 * Handles user administration under /system/user: paging, creating, updating and deleting users,
 * and resetting passwords. It also offers updates, password changes and profile lookup for the
 * current caller. Each method delegates to SysUserService, except the role enum listing, which
 * comes from RoleService. Most results are wrapped in CommonResult.success here, but
 * updatePassword returns whatever CommonResult the service builds.
 */
package com.lenovo.LDFMServer.controller.user;

import cn.hutool.core.collection.CollUtil;

import com.lenovo.LDFMServer.common.CommonResult;
import com.lenovo.LDFMServer.entity.page.PageResult;
import com.lenovo.LDFMServer.entity.user.SysUserDo;
import com.lenovo.LDFMServer.entity.user.UserPageReqVO;
import com.lenovo.LDFMServer.entity.user.UserPasswordVO;
import com.lenovo.LDFMServer.entity.user.UserRespVO;
import com.lenovo.LDFMServer.entity.user.UserSaveReqVO;
import com.lenovo.LDFMServer.enums.EnumBean;
import com.lenovo.LDFMServer.service.permission.RoleService;
import com.lenovo.LDFMServer.service.user.SysUserService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.validation.Valid;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Classname UserController
 */
@RestController
@RequestMapping("/system/user")
@Slf4j
@Tag(name = "user controller")
public class UserController {


    @Resource
    private SysUserService userService;
   @Resource
    private RoleService roleService;

    @GetMapping("/getRoleEnum")
    @Operation(summary = "getRoleEnum")
    public CommonResult<List<EnumBean>> getRoleEnum()
    {
        // Role entries come back as the EnumBean values that RoleService builds.
        return CommonResult.success(roleService.getRoleEnum());
    }

    @GetMapping("/page")
    @Operation(summary = "getUserPage")
    @PreAuthorize("@ss.hasPermission('system:user:add')")
    public CommonResult<PageResult<UserRespVO>> getUserPage(@Valid UserPageReqVO pageReqVO)
    {
        // Without @RequestBody, the page request is bound from query parameters and validated
        // before this call.
        PageResult<UserRespVO> pageResult = userService.getUserPageRestVo(pageReqVO);
        // When the page has no rows, a new PageResult built from the total alone is returned
        // instead of the service's object, so an empty page still reports its total count.
        if (CollUtil.isEmpty(pageResult.getList()))
        {
            return CommonResult.success(new PageResult<>(pageResult.getTotal()));
        }
        return CommonResult.success(pageResult);
    }

    @PostMapping("/add")
    @Operation(summary = "addUser")
    @PreAuthorize("@ss.hasPermission('system:user:add')")
    public CommonResult<SysUserDo> addUser(@Valid @RequestBody UserSaveReqVO userSaveReqVO)
    {
        // The saved SysUserDo from the service is returned to the caller as-is.
        SysUserDo sysUserDo = userService.saveUser(userSaveReqVO);
        return CommonResult.success(sysUserDo);
    }

    @PutMapping("/update")
    @Operation(summary = "update")
    @PreAuthorize("@ss.hasPermission('system:user:update')")
    public CommonResult<Boolean> update(@Valid @RequestBody UserSaveReqVO userSaveReqVO)
    {
        // Reports true once the service returns; a thrown exception propagates instead.
        userService.update(userSaveReqVO);
        return CommonResult.success(true);
    }
    @PutMapping("/updateByToken")
    @Operation(summary = "updateByToken")
    public CommonResult<Boolean> updateByToken(@Valid @RequestBody UserSaveReqVO userSaveReqVO)
    {
        // Routes the same UserSaveReqVO type to a separate service method, updateByToken, rather
        // than to update.
        userService.updateByToken(userSaveReqVO);
        return CommonResult.success(true);
    }
     @PutMapping("/updatePassword")
    @Operation(summary = "updatePassword")
    public CommonResult<String> updatePassword(@Valid @RequestBody UserPasswordVO userPasswordVO)
    {
        // The service's CommonResult is passed through unwrapped, so the service alone decides
        // whether the change is reported as success or failure.
        return userService.updatePassword(userPasswordVO);
    }

    @DeleteMapping("/delete")
    @Operation(summary = "delete")
    @PreAuthorize("@ss.hasPermission('system:user:delete')")
    public CommonResult<Boolean> delete(@RequestParam("id") String id)
    {
        // The id string goes to deleteByIds unparsed, so any splitting into several ids happens in
        // the service.
        userService.deleteByIds(id);
        return CommonResult.success(true);
    }

    @GetMapping("/resetPassword")
    @Operation(summary = "resetPassword")
    @PreAuthorize("@ss.hasPermission('system:user:resetPassword')")
    public CommonResult<String> resetPassword(@RequestParam("userUuid") String userUuid)
    {
        // Wraps the String that the service produces for the reset in a success result.
        return CommonResult.success(userService.resetPassword(userUuid));
    }
    @GetMapping("/getUserInfo")
    @Operation(summary = "getUserInfo")
    public CommonResult<UserRespVO> getUserInfo()
    {
        // Takes no parameters, so the service determines which user's information to return.
        return CommonResult.success(userService.getUserInfo());
    }
}
