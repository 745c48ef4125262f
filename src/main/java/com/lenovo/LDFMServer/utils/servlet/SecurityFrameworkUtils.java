/*
 * Reads the access token from a request, and sets or reads the logged-in user of the current
 * request. setLoginUser puts the user as the principal of an authentication in the Spring Security
 * context and also puts the user id on the request. After that, getLoginUser, getLoginUserId and
 * WebFrameworkUtils.getLoginUserId all see the same user. obtainAuthorization works on its own and
 * only extracts the raw token text.
 */
package com.lenovo.LDFMServer.utils.servlet;

import cn.hutool.core.util.StrUtil;

import com.lenovo.LDFMServer.config.cookie.TokenCookieConfig;
import com.lenovo.LDFMServer.entity.user.LoginUser;
import com.lenovo.LDFMServer.utils.web.WebFrameworkUtils;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;

import java.util.Arrays;
import java.util.Collections;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.WebAuthenticationDetailsSource;

/**
 * 安全服务工具类：取请求中的令牌，保存和读取当前请求的登录用户
 */
public class SecurityFrameworkUtils {

    public static final String AUTHORIZATION_BEARER = "Bearer";

    /**
     * 从请求中获得访问令牌：loginEnv 为 prod 时取 Cookie，否则取请求头（"Bearer " 加令牌），没有时取请求参数
     *
     * @param request 请求
     * @param headerName 令牌的请求头
     * @param parameterName 令牌的请求参数
     * @param loginEnv dfrc.loginEnv
     * @return 访问令牌，没有时为 null
     */
    public static String obtainAuthorization(HttpServletRequest request, String headerName, String parameterName, String loginEnv) {
        if ("prod".equals(loginEnv)) {
            Cookie[] cookies = request.getCookies();
            // No cookies yields null. The first cookie named TokenCookieConfig.ACCESS_TOKEN with a
            // nonblank value wins, and in this mode the header and parameter are never read.
            return cookies == null ? null : Arrays.stream(cookies)
                    .filter(cookie -> TokenCookieConfig.ACCESS_TOKEN.equals(cookie.getName()))
                    .map(Cookie::getValue).filter(StrUtil::isNotBlank).findFirst().orElse(null);
        }
        String token = request.getHeader(headerName);
        if (StrUtil.isBlank(token)) {
            // The parameter is read only when the header is missing or blank.
            token = request.getParameter(parameterName);
        }
        if (StrUtil.isBlank(token)) {
            return null;
        }
        // 去掉 Bearer 前缀
        int index = token.indexOf(AUTHORIZATION_BEARER + " ");
        // The prefix may sit anywhere in the text, and everything after it is kept. Example:
        // "Bearer abc " gives "abc", and "abc" gives "abc". The match is case-sensitive, so
        // "bearer abc" is returned whole, trimmed.
        return index >= 0 ? token.substring(index + AUTHORIZATION_BEARER.length() + 1).trim() : token.trim();
    }

    /**
     * 获得当前登录用户
     *
     * @return 登录用户，未登录时为 null
     */
    public static LoginUser getLoginUser() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication == null) {
            return null;
        }
        // An authentication whose principal is not a LoginUser, such as an anonymous one, gives
        // null.
        return authentication.getPrincipal() instanceof LoginUser loginUser ? loginUser : null;
    }

    /**
     * 获得当前登录用户的编号
     */
    public static Long getLoginUserId() {
        LoginUser loginUser = getLoginUser();
        return loginUser != null ? loginUser.getId() : null;
    }

    /**
     * 设置当前请求的登录用户：放入 Spring Security 上下文，用户编号同时放在请求上
     */
    public static void setLoginUser(LoginUser loginUser, HttpServletRequest request) {
        // No authorities are granted here; permission checks in this code run through
        // PermissionService instead.
        UsernamePasswordAuthenticationToken authentication = new UsernamePasswordAuthenticationToken(
                loginUser, null, Collections.emptyList());
        // The details record request information such as the remote address and session id.
        authentication.setDetails(new WebAuthenticationDetailsSource().buildDetails(request));
        SecurityContextHolder.getContext().setAuthentication(authentication);
        // loginUser must not be null, since getId is called on it here.
        request.setAttribute(WebFrameworkUtils.REQUEST_ATTRIBUTE_LOGIN_USER_ID, loginUser.getId());
    }

}
