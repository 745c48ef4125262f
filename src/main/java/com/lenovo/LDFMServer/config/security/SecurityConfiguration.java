/*
 * Builds a stateless Spring Security chain with form login, HTTP basic, logout and CSRF handling
 * turned off. It lets every URL through at the authorization stage and inserts
 * TokenAuthenticationFilter. It also provides the BCrypt password encoder and stops the token
 * filter from being registered a second time outside the chain.
 */
package com.lenovo.LDFMServer.config.security;

import com.lenovo.LDFMServer.config.filter.TokenAuthenticationFilter;

import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.method.configuration.EnableMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

/**
 * Spring Security 配置：TokenAuthenticationFilter 在过滤链中决定请求是否需要令牌并设置登录用户，
 * 接口上的 @PreAuthorize("@ss.hasPermission(...)") 由方法安全校验，缓存供菜单与角色的查询使用
 */
@Configuration
@EnableWebSecurity
@EnableMethodSecurity
@EnableCaching
public class SecurityConfiguration {

    @Bean
    public PasswordEncoder passwordEncoder() {
        // BCrypt puts a random salt into each hash, so the same password hashes differently each
        // time and must be compared with matches, not equals.
        return new BCryptPasswordEncoder();
    }

    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http, TokenAuthenticationFilter tokenAuthenticationFilter) throws Exception {
        // STATELESS means no HTTP session holds the security context, so the filter must set the
        // login user on every request. permitAll leaves refusing a request to the filter and to
        // @PreAuthorize. Placing the filter before UsernamePasswordAuthenticationFilter runs the
        // token check ahead of Spring's own authentication filters.
        http.csrf(AbstractHttpConfigurer::disable)
                .formLogin(AbstractHttpConfigurer::disable)
                .httpBasic(AbstractHttpConfigurer::disable)
                .logout(AbstractHttpConfigurer::disable)
                .sessionManagement(session -> session.sessionCreationPolicy(SessionCreationPolicy.STATELESS))
                // 令牌由 TokenAuthenticationFilter 校验，权限由 @PreAuthorize 校验
                .authorizeHttpRequests(authorize -> authorize.anyRequest().permitAll())
                .addFilterBefore(tokenAuthenticationFilter, UsernamePasswordAuthenticationFilter.class);
        return http.build();
    }

    /**
     * TokenAuthenticationFilter 是组件，Spring Boot 会把它另外注册为 Servlet 过滤器；它只应在 Spring Security 的过滤链中运行
     */
    @Bean
    public FilterRegistrationBean<TokenAuthenticationFilter> tokenAuthenticationFilterRegistration(TokenAuthenticationFilter filter) {
        FilterRegistrationBean<TokenAuthenticationFilter> registration = new FilterRegistrationBean<>(filter);
        // Turning the registration off keeps the bean available to the security chain but stops it
        // from also running as a plain servlet filter on each request.
        registration.setEnabled(false);
        return registration;
    }

}
