/*
 * Checks the access token on each request whose path, after the servlet context path is removed,
 * starts with /ws or is not in TokenCookieConfig.ALLOWED_URL. A token found by
 * SecurityFrameworkUtils is checked through OAuth2TokenService and turned into a LoginUser stored
 * for the request; when it has under five minutes left, it is refreshed through AdminAuthService.
 * Any failure, or a missing token on a path outside the allowed list, becomes a CommonResult from
 * GlobalExceptionHandler that is written as JSON, and the chain does not continue. Allowed paths
 * outside /ws pass straight through without reading a token.
 */
package com.lenovo.LDFMServer.config.filter;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.lenovo.LDFMServer.common.CommonResult;
import com.lenovo.LDFMServer.common.ServiceException;
import com.lenovo.LDFMServer.common.constants.GlobalErrorCodeConstants;
import com.lenovo.LDFMServer.config.cookie.TokenCookieConfig;
import com.lenovo.LDFMServer.config.handler.GlobalExceptionHandler;
import com.lenovo.LDFMServer.config.security.SecurityProperties;
import com.lenovo.LDFMServer.entity.oauth2.OAuth2AccessTokenDO;
import com.lenovo.LDFMServer.entity.user.LoginUser;
import com.lenovo.LDFMServer.enums.UserTypeEnum;
import com.lenovo.LDFMServer.service.auth.AdminAuthService;
import com.lenovo.LDFMServer.service.auth.OAuth2TokenService;
import com.lenovo.LDFMServer.utils.exception.ServiceExceptionUtil;
import com.lenovo.LDFMServer.utils.servlet.SecurityFrameworkUtils;
import com.lenovo.LDFMServer.utils.servlet.ServletUtils;

import jakarta.annotation.Resource;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

@Component
@Slf4j
@RequiredArgsConstructor
public class TokenAuthenticationFilter extends OncePerRequestFilter  {
    @Resource
    private SecurityProperties securityProperties;

    @Resource
    private GlobalExceptionHandler globalExceptionHandler;

    @Resource
    private OAuth2TokenService oauth2TokenApi;

    @Resource
    @Lazy
    private AdminAuthService authService;

    @Resource
    private ServletContext servletContext;

    /**
     * Passed to obtainAuthorization together with the header and parameter names; it defaults to
     * prod when the property is not set.
     */
    @Value("${dfrc.loginEnv:prod}")
    private String loginEnv;
    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        // 获得请求路径
        String requestUri = request.getRequestURI(); // 原请求路径
        // 上下文路映射访问(http://ip:9598/api)
        String contextPath = servletContext.getContextPath();
        // The length check skips a root context path. For example, with context path /api,
        // /api/user/list becomes /user/list before it is matched.
        if (contextPath != null && contextPath.length() > 1 && requestUri.startsWith(contextPath)) {
            // 去掉上下文路径
            requestUri = requestUri.substring(contextPath.length());
        }

        // Matching is exact string equality, so /user/list/ does not match an entry /user/list.
        boolean allowedUrlFlag = this.allowedUrlFlag(requestUri);
        // 如果是以/ws 开头或 不在允许的url列表中 则验证token
        if (requestUri.startsWith("/ws") || !allowedUrlFlag) {
            // 尝试获得 Token 令牌
            String token = SecurityFrameworkUtils.obtainAuthorization(request,
                    securityProperties.getTokenHeader(), securityProperties.getTokenParameter(), this.loginEnv);
            // 如果token不为空 则获取用户信息
            if (StrUtil.isNotEmpty(token)) {
                // Only admin tokens are accepted; buildLoginUserByToken rejects any token whose
                // user type differs.
                Integer userType = UserTypeEnum.ADMIN.getValue();
                try {
                    // 根据 token 获取登录用户
                    // 获取用户身份信息
                    LoginUser loginUser = this.buildLoginUserByToken(token, userType, request, response);
                    // A null result, where checkAccessToken returned no token, sets no login user
                    // but still lets the request continue down the chain.
                    if (loginUser != null) {
                        SecurityFrameworkUtils.setLoginUser(loginUser,  request);
                    }
                } catch (Throwable ex) {
                    // Returning after writing the error keeps the rest of the chain from running
                    // on a response that already has a body.
                    CommonResult<?> result = globalExceptionHandler.allExceptionHandler(request, ex);
                    ServletUtils.writeJSON(response, result);
                    return;
                }
            } else {
                // 用户未登录 经过过滤器，抛出异常
                try {
                    // 验证token
                    if (!allowedUrlFlag) {
                        log.info("[doFilterInternal] [Token verification failed, request URI: {}]", requestUri);
                        throw ServiceExceptionUtil.exception(GlobalErrorCodeConstants.UNAUTHORIZED_ACCESS_TOKEN_EXPIRED);
                    }
                    // Only allowed paths under /ws reach this point. They may go on without a
                    // token unless the TYPE header holds TYPE_VALUE.
                    String type = request.getHeader(TokenCookieConfig.TYPE);
                    if(type != null && type.equals(TokenCookieConfig.TYPE_VALUE)) { // 这种就不能走免登录
                        throw ServiceExceptionUtil.exception(GlobalErrorCodeConstants.UNAUTHORIZED_ACCESS_TOKEN_EXPIRED);
                    }
                } catch (Throwable ex) {
                    CommonResult<?> result = globalExceptionHandler.allExceptionHandler(request, ex);
                    ServletUtils.writeJSON(response, result);
                    return;
                }
            }
        }

        // 继续过滤链
        chain.doFilter(request, response);
    }

    /**
     * 判断url是否允许
     * @param requestUri 请求url
     * @return true：验证通过,false：验证不通过
     */
    private boolean allowedUrlFlag(String requestUri) {
        // Returns true only on an exact match with one of the listed URLs; with an empty list,
        // every path is checked.
        for (String s : TokenCookieConfig.ALLOWED_URL) {
            if (s.equals(requestUri)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when checkAccessToken gives no token, and throws AccessDeniedException when
     * userType is set and differs from the token's type. Otherwise it copies id, type, info and
     * scopes into a new LoginUser. A refresh near expiry does not change the returned user.
     */
    private LoginUser buildLoginUserByToken(String token, Integer userType,
                                            HttpServletRequest request, HttpServletResponse response) {
        try {
            log.info("checkAccessToken");
            com.lenovo.LDFMServer.entity.oauth2.OAuth2AccessTokenDO accessToken = oauth2TokenApi.checkAccessToken(token);
            if (accessToken == null) {
                return null;
            }
            // userType不为空，过滤不符合要求的用户
            if (userType != null && ObjectUtil.notEqual(accessToken.getUserType(), userType)) {
                throw new AccessDeniedException("Wrong user type");
            }

            // 构建登录用户
            LoginUser loginUser = new LoginUser();
            // 设置用户ID
            loginUser.setId(accessToken.getUserId());
            loginUser.setUserType(accessToken.getUserType());
            loginUser.setInfo(accessToken.getUserInfo());
            // 设置认证范围
            loginUser.setScopes(accessToken.getScopes());
            // 如果时间剩余小于5分钟，刷新token
            LocalDateTime expiresTime = accessToken.getExpiresTime();
            log.info("expiresTime:{}", expiresTime);
            if (expiresTime != null) {
                // toMinutes truncates, so 4 minutes 59 seconds left counts as 4 and triggers a
                // refresh, while exactly 5 minutes does not; a time already past gives a negative
                // value and also triggers one.
                Duration duration = Duration.between(LocalDateTime.now(), expiresTime);
                log.info("duration:{}", duration.toMinutes());
                if (duration.toMinutes() < 5) {
                    // 如果在 5 分钟内过期
                    Cookie[] cookies = request.getCookies();
                    // A request without cookies is treated as an empty array, so the check below
                    // fails with its own error rather than a NullPointerException.
                    Optional<Cookie> refreshTokenCookie = Arrays.stream(cookies == null ? new Cookie[0] : cookies).filter(cookie -> cookie.getName().equals(TokenCookieConfig.REFRESH_TOKEN)).findFirst();
                    // A missing cookie or a null value throws UNAUTHORIZED_REFRESH_TOKEN_EXPIRED before a
                    // refresh is tried.
                    refreshTokenCookie.filter(cookie -> cookie.getValue() != null).orElseThrow(() -> ServiceExceptionUtil.exception(GlobalErrorCodeConstants.UNAUTHORIZED_REFRESH_TOKEN_EXPIRED));
                    String refreshToken = refreshTokenCookie.get().getValue();
                    // The refresh receives the response object; the current request still keeps
                    // the LoginUser built from the old token.
                    authService.refreshToken(refreshToken, response);
                }
            }

            return loginUser;
        } catch (ServiceException serviceException) {
            throw serviceException;
        }
    }
}
