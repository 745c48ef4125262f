package com.lenovo.LDFMServer.config.mybatisPlus;

import org.springframework.context.annotation.Configuration;

//自动配置
@Configuration
public class DatesourceConfig {

}
