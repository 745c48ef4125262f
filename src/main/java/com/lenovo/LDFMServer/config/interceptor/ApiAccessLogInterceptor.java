/*
 * Times each request that passes through Spring MVC. preHandle stamps the start time on the
 * request as an attribute, and afterCompletion reads it back to log the method, URI, login user,
 * status and elapsed milliseconds.
 */
package com.lenovo.LDFMServer.config.interceptor;

import com.lenovo.LDFMServer.utils.web.WebFrameworkUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;

import org.springframework.web.servlet.HandlerInterceptor;

/**
 * API 访问日志拦截器：记录每个请求的方法、路径、登录用户和耗时
 */
@Slf4j
public class ApiAccessLogInterceptor implements HandlerInterceptor {

    private static final String ATTRIBUTE_START_TIME = "ApiAccessLogInterceptor.startTime";

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        request.setAttribute(ATTRIBUTE_START_TIME, System.currentTimeMillis());
        // Always returns true, so this interceptor never blocks a request; it only measures it.
        return true;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        Long startTime = (Long) request.getAttribute(ATTRIBUTE_START_TIME);
        // A missing start attribute logs 0 ms instead of failing when the Long is unboxed.
        long duration = startTime == null ? 0 : System.currentTimeMillis() - startTime;
        log.info("[API access] {} {} user:{} status:{} {}ms", request.getMethod(), request.getRequestURI(),
                WebFrameworkUtils.getLoginUserId(request), response.getStatus(), duration);
    }

}
