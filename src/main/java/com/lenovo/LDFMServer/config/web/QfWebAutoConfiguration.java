package com.lenovo.LDFMServer.config.web;

import org.springframework.boot.autoconfigure.AutoConfiguration;

/**
 * Web 配置：QfApiLogAutoConfiguration 排在它之后
 */
@AutoConfiguration
public class QfWebAutoConfiguration {
}
