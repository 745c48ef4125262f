/*
 * Registers a Spring ApplicationRunner that holds an injected DatabaseSchemaService and is called
 * once with the startup arguments after the application context is ready.
 */
package com.lenovo.LDFMServer.config.table;

import com.lenovo.LDFMServer.service.table.DatabaseSchemaService;

import jakarta.annotation.Resource;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

/**
 * The data initialization class for creating database
 */
@Component
public class DatabaseSchemaInitializer implements ApplicationRunner {

    @Resource
    private DatabaseSchemaService  databaseSchemaService;

    /**
     * Spring Boot calls this after the context refreshes; an exception thrown here stops
     * application startup.
     */
    @Override
    public void run(ApplicationArguments args)throws Exception{
    }
}
