/*
 * Issues, refreshes, validates and removes access tokens stored as rows through
 * OAuth2AccessTokenMapper. createAccessToken inserts a row with a new access and refresh token and
 * their 30-minute and 7-day expiries; refreshAccessToken swaps only the access token value in that
 * row, so the old value stops resolving. checkAccessToken refuses unknown or expired tokens
 * without deleting them, while removeAccessToken deletes the row. When a response is given and
 * loginEnv is prod, both tokens are also sent as cookies after each issue or refresh.
 */
package com.lenovo.LDFMServer.service.auth;

import static com.lenovo.LDFMServer.utils.exception.ServiceExceptionUtil.exception;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.lenovo.LDFMServer.common.ErrorCode;
import com.lenovo.LDFMServer.common.constants.GlobalErrorCodeConstants;
import com.lenovo.LDFMServer.config.cookie.TokenCookieConfig;
import com.lenovo.LDFMServer.controller.auth.vo.OAuth2AccessTokenPageReqVO;
import com.lenovo.LDFMServer.entity.oauth2.OAuth2AccessTokenDO;
import com.lenovo.LDFMServer.entity.page.PageResult;
import com.lenovo.LDFMServer.entity.user.SysUserDo;
import com.lenovo.LDFMServer.mapper.oauth2.OAuth2AccessTokenMapper;
import com.lenovo.LDFMServer.service.user.SysUserService;
import com.lenovo.LDFMServer.utils.bean.DaoUtil;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletResponse;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Service;

/**
 * OAuth2.0 令牌 Service 实现：访问令牌和刷新令牌同在一行，各有过期时间；
 * dfrc.loginEnv 为 prod 时令牌同时写入 Cookie，Cookie 的有效期与令牌相同；接口中本服务没有调用方的方法不实现
 */
@Slf4j
@Service
public class OAuth2TokenServiceImpl implements OAuth2TokenService {

    /**
     * 访问令牌的有效期
     */
    private static final Duration ACCESS_TOKEN_VALIDITY = Duration.ofMinutes(30);

    /**
     * 刷新令牌的有效期
     */
    private static final Duration REFRESH_TOKEN_VALIDITY = Duration.ofDays(7);

    /**
     * The messages of these two are the ones GlobalExceptionHandler answers with the unauthorized code
     */
    private static final ErrorCode ACCESS_TOKEN_NOT_EXISTS = new ErrorCode(GlobalErrorCodeConstants.UNAUTHORIZED.getCode(), "Access token does not exist");
    private static final ErrorCode ACCESS_TOKEN_EXPIRED = new ErrorCode(GlobalErrorCodeConstants.UNAUTHORIZED.getCode(), "The access token has expired");

    @Resource
    private OAuth2AccessTokenMapper oauth2AccessTokenMapper;

    @Resource
    @Lazy
    private SysUserService userService;

    /**
     * Defaults to prod when the property is unset, so cookies are written unless another value is
     * configured.
     */
    @Value("${dfrc.loginEnv:prod}")
    private String loginEnv;

    @Override
    public OAuth2AccessTokenDO createAccessToken(Long userId, Integer userType, String clientId, List<String> scopes, HttpServletResponse response) {
        // A missing user is tolerated here; the token is still issued with an empty nickname.
        SysUserDo user = userService.getUser(userId);
        LocalDateTime now = LocalDateTime.now();
        OAuth2AccessTokenDO accessToken = new OAuth2AccessTokenDO();
        accessToken.setAccessToken(generateToken());
        accessToken.setRefreshToken(generateToken());
        accessToken.setUserId(userId);
        accessToken.setUserType(userType);
        // Map.of rejects null values, hence nullToEmpty for a user without a nickname.
        accessToken.setUserInfo(Map.of("nickname", StrUtil.nullToEmpty(user == null ? null : user.getNickname())));
        accessToken.setClientId(clientId);
        accessToken.setScopes(scopes);
        // Both expiries count from the same instant; for example a token issued at 10:00 has
        // access until 10:30 and refresh until 10:00 seven days later.
        accessToken.setExpiresTime(now.plus(ACCESS_TOKEN_VALIDITY));
        accessToken.setRefreshExpiresTime(now.plus(REFRESH_TOKEN_VALIDITY));
        DaoUtil.setCreateTimeAndUpdateTime(accessToken);
        // Stored before the cookies are written, so a failed insert sends no cookie.
        oauth2AccessTokenMapper.insert(accessToken);
        addTokenCookies(accessToken, response);
        return accessToken;
    }

    @Override
    public OAuth2AccessTokenDO refreshAccessToken(String refreshToken, String clientId, HttpServletResponse response) {
        OAuth2AccessTokenDO accessToken = oauth2AccessTokenMapper.selectByRefreshToken(refreshToken);
        // An unknown refresh token and a client id mismatch give the same error.
        if (accessToken == null || !StrUtil.equals(clientId, accessToken.getClientId())) {
            throw exception(GlobalErrorCodeConstants.INVALID_REFRESH_TOKEN);
        }
        if (LocalDateTime.now().isAfter(accessToken.getRefreshExpiresTime())) {
            // The expired row is deleted, so later calls with this refresh token get the
            // invalid-token error instead.
            oauth2AccessTokenMapper.deleteById(accessToken.getId());
            throw exception(GlobalErrorCodeConstants.REFRESH_TOKEN_HAS_EXPIRED);
        }
        // 换发新的访问令牌，原访问令牌随之失效；刷新令牌与其过期时间不变
        accessToken.setAccessToken(generateToken());
        // Only the access expiry moves; for example a refresh at 10:15 gives access until 10:45
        // while refreshExpiresTime stays as set at login.
        accessToken.setExpiresTime(LocalDateTime.now().plus(ACCESS_TOKEN_VALIDITY));
        DaoUtil.setUpdateTime(accessToken);
        // Updating the same row replaces the old access token value, so lookups by the old value
        // now return null.
        oauth2AccessTokenMapper.updateById(accessToken);
        // Reissued cookies carry the remaining lifetimes, so the refresh cookie's max age shrinks
        // with each refresh.
        addTokenCookies(accessToken, response);
        return accessToken;
    }

    @Override
    public OAuth2AccessTokenDO getAccessToken(String accessToken) {
        return oauth2AccessTokenMapper.selectByAccessToken(accessToken);
    }

    @Override
    public OAuth2AccessTokenDO checkAccessToken(String accessToken) {
        OAuth2AccessTokenDO accessTokenDO = getAccessToken(accessToken);
        if (accessTokenDO == null) {
            throw exception(ACCESS_TOKEN_NOT_EXISTS);
        }
        // An expired token is refused but its row is not deleted here.
        if (LocalDateTime.now().isAfter(accessTokenDO.getExpiresTime())) {
            throw exception(ACCESS_TOKEN_EXPIRED);
        }
        return accessTokenDO;
    }

    @Override
    public OAuth2AccessTokenDO removeAccessToken(String accessToken) {
        // Returns the removed row or null; AdminAuthServiceImpl.logout uses null to skip logging.
        OAuth2AccessTokenDO accessTokenDO = oauth2AccessTokenMapper.selectByAccessToken(accessToken);
        if (accessTokenDO != null) {
            oauth2AccessTokenMapper.deleteById(accessTokenDO.getId());
        }
        return accessTokenDO;
    }

    @Override
    public PageResult<OAuth2AccessTokenDO> getAccessTokenPage(OAuth2AccessTokenPageReqVO pageReqVO) {
        throw new UnsupportedOperationException();
    }

    private static String generateToken() {
        // Hutool's random UUID rendered without hyphens, used for both access and refresh tokens.
        return IdUtil.fastSimpleUUID();
    }

    /**
     * prod 时把两个令牌写入 Cookie，Cookie 随令牌过期
     */
    private void addTokenCookies(OAuth2AccessTokenDO accessToken, HttpServletResponse response) {
        // Other environments, and calls without a response, get no cookies; the caller still
        // receives the tokens in the returned row.
        if (!"prod".equals(loginEnv) || response == null) {
            return;
        }
        // One instant for both cookies keeps their max ages consistent; an access expiry 30
        // minutes ahead gives a cookie of about 30 minutes.
        LocalDateTime now = LocalDateTime.now();
        // addHeader rather than setHeader, so both Set-Cookie headers are kept.
        response.addHeader(HttpHeaders.SET_COOKIE, TokenCookieConfig.createAccessTokenCookie(
                accessToken.getAccessToken(), Duration.between(now, accessToken.getExpiresTime())).toString());
        response.addHeader(HttpHeaders.SET_COOKIE, TokenCookieConfig.createRefreshTokenCookie(
                accessToken.getRefreshToken(), Duration.between(now, accessToken.getRefreshExpiresTime())).toString());
    }

}
