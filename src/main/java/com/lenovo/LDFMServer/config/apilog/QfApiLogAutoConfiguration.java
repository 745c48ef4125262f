/*
 * Adds an access-log interceptor to Spring MVC, so requests handled by MVC pass through it. As a
 * WebMvcConfigurer auto-configuration, it is ordered to load after QfWebAutoConfiguration.
 */
package com.lenovo.LDFMServer.config.apilog;

import com.lenovo.LDFMServer.config.interceptor.ApiAccessLogInterceptor;
import com.lenovo.LDFMServer.config.web.QfWebAutoConfiguration;

import jakarta.servlet.Filter;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * API access log Auto Configuration
 *
 */
@AutoConfiguration(after = QfWebAutoConfiguration.class)
@Slf4j
public class QfApiLogAutoConfiguration implements WebMvcConfigurer {


    /**
     * Wraps a servlet filter in a registration bean with the given order; Spring runs filters with
     * lower order values earlier in the chain.
     */
    private static <T extends Filter> FilterRegistrationBean<T> createFilterBean(T filter, Integer order) {
        FilterRegistrationBean<T> bean = new FilterRegistrationBean<>(filter);
        bean.setOrder(order);
        return bean;
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        log.info("Initialize the interceptor for API access logs");
        registry.addInterceptor(new ApiAccessLogInterceptor());
    }


}
