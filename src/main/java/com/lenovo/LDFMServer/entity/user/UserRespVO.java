/*
 * User data returned to the management console: every SysUserDo column except the password hash,
 * plus createTime inherited from BaseDO and a roleId.
 */
package com.lenovo.LDFMServer.entity.user;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

@Schema(description = "Management Console - User Response VO")
@Data
public class UserRespVO {

    @Schema(description = "id", example = "1024")
    private Long id;

    @Schema(description = "username", example = "operator")
    private String username;

    @Schema(description = "nickname")
    private String nickname;

    @Schema(description = "email")
    private String email;

    @Schema(description = "remark")
    private String remark;

    @Schema(description = "status, 0 enabled, 1 disabled")
    private Integer status;

    @Schema(description = "loginIp")
    private String loginIp;

    @Schema(description = "loginDate")
    private LocalDateTime loginDate;

    @Schema(description = "userUuid, the key of resetPassword")
    private String userUuid;

    @Schema(description = "resetPasswordFlag, 1 when the password was set by the system")
    private Integer resetPasswordFlag;

    @Schema(description = "createTime")
    private LocalDateTime createTime;

    /**
     * SysUserDo has no role column; a user's roles are kept as UserRoleDO rows in
     * system_user_role.
     */
    @Schema(description = "roleId")
    private Long roleId;

}
