package com.lenovo.LDFMServer.controller.auth.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import lombok.Data;

/**
 * Login request body; the password arrives RSA-encrypted (PKCS#1 v1.5, Base64) with the key from
 * /system/auth/getPublicKey.
 */
@Schema(description = "Management Console - Login Request VO")
@Data
public class AuthLoginReqNew {

    @Schema(description = "username", requiredMode = Schema.RequiredMode.REQUIRED, example = "admin")
    @NotEmpty(message = "Login account cannot be empty")
    private String username;

    @Schema(description = "password, RSA-encrypted with the public key and Base64-encoded", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotEmpty(message = "Password cannot be empty")
    private String password;

}
