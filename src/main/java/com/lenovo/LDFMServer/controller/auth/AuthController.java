/*
 * REST endpoints under /system/auth handle login, token refresh, logout and the current user's
 * permission info, mostly by delegating to the auth, permission, role, menu and user services. The
 * constructor creates one RSA key pair per controller instance. getPublicKey hands the public half
 * to clients, and login passes the private half to authService.login, so a client needs the public
 * key from the same running instance before it logs in. Refresh reads the refresh token from a
 * cookie. Logout reads the token from a header or parameter and clears both token cookies when
 * loginEnv is "prod".
 */
package com.lenovo.LDFMServer.controller.auth;

import static com.lenovo.LDFMServer.common.CommonResult.success;
import static com.lenovo.LDFMServer.common.core.AuthConvert.buildMenuTree;
import static com.lenovo.LDFMServer.utils.exception.ServiceExceptionUtil.exception;
import static com.lenovo.LDFMServer.utils.servlet.SecurityFrameworkUtils.getLoginUserId;
import static com.lenovo.LDFMServer.utils.servlet.SecurityFrameworkUtils.obtainAuthorization;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.lenovo.LDFMServer.common.CommonResult;
import com.lenovo.LDFMServer.common.constants.GlobalErrorCodeConstants;
import com.lenovo.LDFMServer.config.cookie.TokenCookieConfig;
import com.lenovo.LDFMServer.config.security.SecurityProperties;
import com.lenovo.LDFMServer.controller.auth.vo.AuthLoginReqNew;
import com.lenovo.LDFMServer.controller.auth.vo.AuthLoginRespVO;
import com.lenovo.LDFMServer.controller.auth.vo.AuthPermissionInfoRespVO;
import com.lenovo.LDFMServer.entity.permission.MenuDO;
import com.lenovo.LDFMServer.entity.permission.RoleDO;
import com.lenovo.LDFMServer.entity.user.SysUserDo;
import com.lenovo.LDFMServer.enums.CommonStatusEnum;
import com.lenovo.LDFMServer.enums.LoginLogTypeEnum;
import com.lenovo.LDFMServer.service.auth.AdminAuthService;
import com.lenovo.LDFMServer.service.permission.MenuService;
import com.lenovo.LDFMServer.service.permission.PermissionService;
import com.lenovo.LDFMServer.service.permission.RoleService;
import com.lenovo.LDFMServer.service.user.SysUserService;
import com.lenovo.LDFMServer.utils.bean.BeanUtils;
import com.lenovo.LDFMServer.utils.collection.CollectionUtils;
import com.lenovo.LDFMServer.utils.string.RSAUtil;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.annotation.security.PermitAll;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.Valid;

import java.security.KeyPair;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/system/auth")
@Tag(name = "Management backend - authentication interface")
@Slf4j
public class AuthController {

    @Resource
    AdminAuthService authService;
    @Resource
    PermissionService permissionService;
    @Resource
    RoleService roleService;
    @Resource
    MenuService menuService;
    @Resource
    private SecurityProperties securityProperties;
    @Resource
    private SysUserService userService;
    /**
     * Defaults to "prod" when the property is unset. It is passed to obtainAuthorization, and it
     * decides whether logout deletes the token cookies.
     */
    @Value("${dfrc.loginEnv:prod}")
    private String loginEnv;

    /**
     * Never returned to clients; it only reaches authService.login as the counterpart of
     * publicKey.
     */
    private String privateKey;

    private String publicKey;

    /**
     * A new pair is generated every time the controller is constructed, so a public key fetched
     * before a restart no longer matches privateKey afterwards. Any exception here stops the
     * controller from being created.
     */
    public AuthController() throws Exception {
        KeyPair keyPair = RSAUtil.generateKeyPair();
        privateKey = RSAUtil.getPrivateKey(keyPair.getPrivate());
        publicKey = RSAUtil.getPublicKey(keyPair.getPublic());
    }

    /**
     * Open without authentication, because clients need this key before they can call login.
     */
    @GetMapping("/getPublicKey")
    @PermitAll
    public CommonResult<String> getPublicKey() {
        return success(publicKey);
    }

    @PostMapping("/login")
    @PermitAll
    @Operation(summary = "Login with account and password")
    public CommonResult<AuthLoginRespVO> login(@RequestBody @Valid AuthLoginReqNew reqVO, HttpServletResponse response) {
        // The raw response is handed on, so the service can write to it alongside returning the
        // body.
        return success(authService.login(reqVO, privateKey, response));
    }

    @GetMapping("/auth")
    @PermitAll
    @Operation(summary = "Login with account and password")
    public CommonResult<String> authAdmin() {
        return success(authService.authAdmin());
    }

    @PostMapping("/refresh-token")
    @PermitAll
    @Operation(summary = "refreshToken")
    @Parameter(name = "refreshToken", description = "refreshToken", required = true)
    public CommonResult<AuthLoginRespVO> refreshToken(HttpServletRequest request, HttpServletResponse response) {
        // getCookies() returns null when the request carries no cookies
        Cookie[] cookies = Optional.ofNullable(request.getCookies()).orElse(new Cookie[0]);
        // If several cookies share the refresh-token name, only the first one is used.
        Optional<Cookie> refreshTokenCookie = Arrays.stream(cookies)
                .filter(cookie -> cookie.getName().equals(TokenCookieConfig.REFRESH_TOKEN)).findFirst();
        // A missing cookie, or one whose value is null, throws UNAUTHORIZED_REFRESH_TOKEN_EXPIRED.
        // An empty but non-null value still passes through to the service.
        refreshTokenCookie.filter(cookie -> cookie.getValue() != null)
                .orElseThrow(() -> exception(GlobalErrorCodeConstants.UNAUTHORIZED_REFRESH_TOKEN_EXPIRED));
        // The filtered Optional above is only used for its throw. Here the unfiltered cookie is
        // read, and it is known to be present because orElseThrow did not fire.
        String refreshToken = refreshTokenCookie.get().getValue();
        return success(authService.refreshToken(refreshToken,response));
    }

    @GetMapping("/get-permission-info")
    @Operation(summary = "getPermissionInfo")
    public CommonResult<AuthPermissionInfoRespVO> getPermissionInfo() {
        Long loginUserId = getLoginUserId();
        SysUserDo user = userService.getUser(loginUserId);
        // An unknown user id yields a successful result with null data rather than an error.
        if (user == null) {
            return success(null);
        }

        // 1.1 Get a list of user roles and determine if they are valid
        Set<Long> roleIds = permissionService.getUserRoleIdListByUserId(loginUserId);
        // A user with no roles gets their user info plus empty roles, permissions and menu tree,
        // and the role and menu lookups are skipped.
        if (CollUtil.isEmpty(roleIds)) {
            AuthPermissionInfoRespVO build = AuthPermissionInfoRespVO.builder()
                    .user(BeanUtils.toBean(user, AuthPermissionInfoRespVO.UserVO.class))
                    .roles(CollectionUtils.convertSet(Collections.emptyList(), RoleDO::getId))
                    .permissions(CollectionUtils.convertSet(Collections.emptyList(), MenuDO::getPermission))
                    .menus(buildMenuTree(Collections.emptyList())).build();
            return success(build);
        }

        List<RoleDO> roles = roleService.getRoleList(roleIds);
        // This edits the list returned by roleService in place, so that list must be mutable. For
        // example, with roles 1 (enabled) and 2 (disabled), only role 1 is kept and used for the
        // menu lookup below.
        roles.removeIf(role -> !CommonStatusEnum.ENABLE.getStatus().equals(role.getStatus())); // Remove roles that are not valid

        // 2. Get the list of permission menus
        Set<Long> menuIds = permissionService.getRoleMenuListByRoleId(CollectionUtils.convertSet(roles, RoleDO::getId));
        List<MenuDO> menuList = menuService.getMenuList(menuIds);
        // Disabled menus are dropped before both the permission set and the tree are built, so the
        // two always describe the same menus.
        menuList.removeIf(menu -> !CommonStatusEnum.ENABLE.getStatus().equals(menu.getStatus())); // Remove disabled menus

        // 3. Splicing responses
        AuthPermissionInfoRespVO build = AuthPermissionInfoRespVO.builder()
                .user(BeanUtils.toBean(user, AuthPermissionInfoRespVO.UserVO.class))
                .roles(CollectionUtils.convertSet(roles, RoleDO::getId))
                .permissions(CollectionUtils.convertSet(menuList, MenuDO::getPermission))
                .menus(buildMenuTree(menuList)).build(); // Combine into a menu tree structure, used to display the menu
        return success(build);
    }

    @PostMapping("/logout")
    @PermitAll
    @Operation(summary = "logout")
    public CommonResult<Boolean> logout(HttpServletRequest request,HttpServletResponse response) {
        // The token is looked up using the configured header and parameter names, with loginEnv
        // passed along.
        String token = obtainAuthorization(request,securityProperties.getTokenHeader(),securityProperties.getTokenParameter(),loginEnv);
        // A blank token skips the service logout, but the call still succeeds and, in prod, still
        // clears the cookies.
        if (StrUtil.isNotBlank(token)) {
            authService.logout(token, LoginLogTypeEnum.LOGOUT_SELF.getType());
        }
        // Only in "prod" are Set-Cookie headers added that delete the access and refresh token
        // cookies; other environments leave any cookies alone.
        if ("prod".equals(loginEnv)) {
            response.addHeader(HttpHeaders.SET_COOKIE, TokenCookieConfig.deleteAccessTokenCookie().toString());
            response.addHeader(HttpHeaders.SET_COOKIE, TokenCookieConfig.deleteRefreshTokenCookie().toString());
        }
        // Returns true whether or not a token was found.
        return success(true);
    }


}
