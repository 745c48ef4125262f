/*
 * Reads the login user id from a request attribute, either on a given request or on the one bound
 * to the current thread through ServletUtils.
 */
package com.lenovo.LDFMServer.utils.web;

import com.lenovo.LDFMServer.utils.servlet.ServletUtils;

import jakarta.servlet.http.HttpServletRequest;

/**
 * Web 工具类：当前请求的登录用户编号
 */
public class WebFrameworkUtils {

    /**
     * 请求属性：登录用户编号，由 SecurityFrameworkUtils.setLoginUser 写入
     */
    public static final String REQUEST_ATTRIBUTE_LOGIN_USER_ID = "login_user_id";

    /**
     * 获得请求的登录用户编号
     *
     * @param request 请求
     * @return 用户编号，未登录时为 null
     */
    public static Long getLoginUserId(HttpServletRequest request) {
        if (request == null) {
            return null;
        }
        // The cast expects the Long that setLoginUser stores; an absent attribute gives null.
        return (Long) request.getAttribute(REQUEST_ATTRIBUTE_LOGIN_USER_ID);
    }

    /**
     * 获得当前请求的登录用户编号；不在请求中（如定时任务）时为 null
     */
    public static Long getLoginUserId() {
        return getLoginUserId(ServletUtils.getRequest());
    }

}
