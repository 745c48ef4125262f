/*
 * Holds the token cookie and header names and the login-free URL list, and builds the cookies that
 * carry the access and refresh tokens. All four factory methods go through createCookie, so every
 * token cookie shares the same HttpOnly, path and SameSite settings.
 */
package com.lenovo.LDFMServer.config.cookie;

import java.time.Duration;
import java.util.List;

import org.springframework.http.ResponseCookie;

/**
 * 令牌 Cookie 配置：Cookie 与请求头的名称、免登录的 URL，以及 dfrc.loginEnv 为 prod 时登录写入、登出删除的 Cookie
 */
public class TokenCookieConfig {

    /**
     * 访问令牌的 Cookie 名（prod 时从它取令牌）
     */
    public static final String ACCESS_TOKEN = "accessToken";

    /**
     * 刷新令牌的 Cookie 名
     */
    public static final String REFRESH_TOKEN = "refreshToken";

    /**
     * 请求头：值为 TYPE_VALUE 的请求即使访问免登录的 URL 也必须带令牌
     */
    public static final String TYPE = "type";

    /**
     * Requests whose type header equals this value must carry a token even on the URLs in
     * ALLOWED_URL.
     */
    public static final String TYPE_VALUE = "web";

    /**
     * 免登录的 URL（@PermitAll 的接口，以及显示器代理连接的 /ws），按请求路径精确匹配
     */
    public static final List<String> ALLOWED_URL = List.of(
            "/system/auth/getPublicKey",
            "/system/auth/login",
            "/system/auth/auth",
            "/system/auth/refresh-token",
            "/system/auth/logout",
            "/model/package/getModelPackageByModelName",
            "/ws");

    public static ResponseCookie createAccessTokenCookie(String accessToken, Duration maxAge) {
        return createCookie(ACCESS_TOKEN, accessToken, maxAge);
    }

    public static ResponseCookie createRefreshTokenCookie(String refreshToken, Duration maxAge) {
        return createCookie(REFRESH_TOKEN, refreshToken, maxAge);
    }

    public static ResponseCookie deleteAccessTokenCookie() {
        // An empty value with a zero max age makes the browser drop the cookie. The name and path
        // must match the cookie written at login, and they do because both go through
        // createCookie.
        return createCookie(ACCESS_TOKEN, "", Duration.ZERO);
    }

    public static ResponseCookie deleteRefreshTokenCookie() {
        return createCookie(REFRESH_TOKEN, "", Duration.ZERO);
    }

    private static ResponseCookie createCookie(String name, String value, Duration maxAge) {
        // HttpOnly keeps the token away from page scripts, SameSite Strict keeps the cookie off
        // cross-site requests, and path / sends it with every request to the server.
        return ResponseCookie.from(name, value).httpOnly(true).path("/").sameSite("Strict").maxAge(maxAge).build();
    }

}
