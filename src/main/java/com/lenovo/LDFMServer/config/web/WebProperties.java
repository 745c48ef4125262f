/*
 * Binds settings under the dfrc.web prefix into a validated Spring bean, so startup fails when a
 * bound value breaks a constraint. When no properties override it, the admin API entry defaults to
 * the prefix "/" and the controller pattern "**.controller.**". The nested Api type carries those
 * two strings.
 */
package com.lenovo.LDFMServer.config.web;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;
import org.springframework.validation.annotation.Validated;

/**
 *  API interface properties
 */
@ConfigurationProperties(prefix = "dfrc.web")
@Validated
@Data
@Component
public class WebProperties {

    /**
     * management backend  API
     */
    @NotNull(message = "Admin API Cannot be empty")
    private Api adminApi =  new Api("/","**.controller.**");


    /**
     * Each Api pairs a URL prefix with a controller package pattern, and both must be non-empty.
     * Lombok supplies the no-arg constructor that binding uses and the two-argument constructor
     * that the default value uses.
     */
    @Data
    @Valid
    @AllArgsConstructor
    @NoArgsConstructor
    public static class Api {

        /**
         * API interface prefix
         */
        @NotEmpty(message = "API cannot be empty")
        private String prefix;

        /**
         * Controller package
         */
        @NotEmpty(message = "Controller package cannot be empty")
        private String controller;

    };
}
