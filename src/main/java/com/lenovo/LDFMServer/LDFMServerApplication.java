/*
 * Starts the Spring Boot application; auto-configuration and component scanning begin from this
 * class's package.
 */
package com.lenovo.LDFMServer;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 应用启动类
 *
 */
@SpringBootApplication
public class LDFMServerApplication {

    public static void main(String[] args) {
        SpringApplication.run(LDFMServerApplication.class, args);
    }

}
