/*
 * Response body shared by the login and refresh-token endpoints, holding the user id, the access
 * and refresh tokens and their expiry. Lombok generates the accessors, a builder, and no-argument
 * and all-argument constructors.
 */
package com.lenovo.LDFMServer.controller.auth.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Schema(description = "Management Console - Login to Response VO")
public class AuthLoginRespVO {

    @Schema(description = "userId", requiredMode = Schema.RequiredMode.REQUIRED, example = "1024")
    private Long userId;

    @Schema(description = "access token", requiredMode = Schema.RequiredMode.REQUIRED, example = "happy")
    private String accessToken;

    @Schema(description = "refreshToken", requiredMode = Schema.RequiredMode.REQUIRED, example = "nice")
    private String refreshToken;

    /**
     * LocalDateTime carries no zone or offset, so the value alone does not say which clock it was
     * read against.
     */
    @Schema(description = "expiresTime", requiredMode = Schema.RequiredMode.REQUIRED)
    private LocalDateTime expiresTime;

}
