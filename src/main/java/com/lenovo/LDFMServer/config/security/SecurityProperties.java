package com.lenovo.LDFMServer.config.security;

import jakarta.validation.constraints.NotEmpty;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;
import org.springframework.validation.annotation.Validated;

/**
 * 安全配置：令牌所在的请求头与请求参数（dfrc.loginEnv 不是 prod 时使用）
 */
@ConfigurationProperties(prefix = "dfrc.security")
@Validated
@Data
@Component
public class SecurityProperties {

    /**
     * 令牌的请求头，值为 "Bearer " 加令牌
     */
    @NotEmpty(message = "Token header cannot be empty")
    private String tokenHeader = "Authorization";

    /**
     * 令牌的请求参数，用于无法设置请求头的场合（如 WebSocket）
     */
    @NotEmpty(message = "Token parameter cannot be empty")
    private String tokenParameter = "token";

}
