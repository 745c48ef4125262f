/*
 * Works with the servlet request that Spring's RequestContextHolder binds to the current thread,
 * and with responses. writeJSON serializes an object with JsonUtils into the response as UTF-8
 * JSON. getClientIP and getUserAgent read from getRequest and return null when no servlet request
 * is bound.
 */
package com.lenovo.LDFMServer.utils.servlet;

import cn.hutool.extra.servlet.JakartaServletUtil;

import com.lenovo.LDFMServer.utils.json.JsonUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 客户端工具类
 */
public class ServletUtils {

    /**
     * 返回 JSON 字符串
     *
     * @param response 响应
     * @param object 对象，会序列化成 JSON 字符串
     */
    public static void writeJSON(HttpServletResponse response, Object object) throws IOException {
        // Encoding and content type are set before getWriter, because the writer's charset is
        // fixed once the writer is obtained.
        response.setCharacterEncoding(StandardCharsets.UTF_8.name());
        response.setContentType(MediaType.APPLICATION_JSON_VALUE);
        response.getWriter().write(JsonUtils.toJsonString(object));
    }

    /**
     * 获得当前请求，不在请求中时为 null
     */
    public static HttpServletRequest getRequest() {
        RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
        // The pattern match covers both unbound attributes (null) and attributes of another kind,
        // so callers outside a servlet request get null.
        if (!(requestAttributes instanceof ServletRequestAttributes servletRequestAttributes)) {
            return null;
        }
        return servletRequestAttributes.getRequest();
    }

    /**
     * 获得当前请求的客户端 IP（经过代理时取代理头中的地址）
     */
    public static String getClientIP() {
        HttpServletRequest request = getRequest();
        return request == null ? null : JakartaServletUtil.getClientIP(request);
    }

    /**
     * 获得当前请求的 User-Agent
     */
    public static String getUserAgent() {
        HttpServletRequest request = getRequest();
        return request == null ? null : request.getHeader(HttpHeaders.USER_AGENT);
    }

}
