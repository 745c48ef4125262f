/*
 * Body of the user create and update requests, checked by Bean Validation when the endpoint
 * validates it; it carries no password.
 */
package com.lenovo.LDFMServer.entity.user;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Email;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import lombok.Data;

@Schema(description = "Management Console - User create/update Request VO")
@Data
public class UserSaveReqVO {

    @Schema(description = "id, for update", example = "1024")
    private Long id;

    /**
     * A blank name or one longer than 30 characters fails validation; for example a 31-character
     * username is rejected with the length message.
     */
    @Schema(description = "username", requiredMode = Schema.RequiredMode.REQUIRED, example = "operator")
    @NotBlank(message = "Username cannot be empty")
    @Size(max = 30, message = "Username length cannot exceed 30 characters")
    private String username;

    @Schema(description = "nickname", example = "Operator")
    @Size(max = 30, message = "Nickname length cannot exceed 30 characters")
    private String nickname;

    @Schema(description = "email", example = "operator@example.com")
    @Email(message = "Incorrect email format")
    private String email;

    @Schema(description = "roleId", example = "2")
    private Long roleId;

}
