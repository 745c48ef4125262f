package com.lenovo.LDFMServer.entity.user;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

import org.hibernate.validator.constraints.Length;

/**
 * model - VO
 *
 */
@Schema(description = "model - VO")
@Data
public class UserPasswordVO {
    /**
     * Password
     **/
    @Schema(description = "password")
    @NotNull
    private String password;

    /**
     * newPassword
     **/
    @NotNull
    @Schema(description = "newPassword", requiredMode = Schema.RequiredMode.REQUIRED)
    @Length(min = 8, max = 16, message = "Password length must be between 8-16 characters")
    private String newPassword;

}
