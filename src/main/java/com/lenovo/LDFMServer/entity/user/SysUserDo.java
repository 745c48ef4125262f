package com.lenovo.LDFMServer.entity.user;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 系统用户 DO
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = true)
@TableName(value = "system_users")
public class SysUserDo extends BaseDO {

    @Schema(description = "id")
    private Long id;

    @Schema(description = "username")
    private String username;

    /**
     * bcrypt hash of the password
     */
    @Schema(description = "password")
    private String password;

    @Schema(description = "nickname")
    private String nickname;

    @Schema(description = "email")
    private String email;

    /**
     * Empty until the admin changes the first password, see SysUserServiceImpl.authAdmin
     */
    @Schema(description = "remark")
    private String remark;

    /**
     * CommonStatusEnum: 0 enabled, 1 disabled
     */
    @Schema(description = "status")
    private Integer status;

    @Schema(description = "loginIp")
    private String loginIp;

    @Schema(description = "loginDate")
    private LocalDateTime loginDate;

    @Schema(description = "userUuid")
    private String userUuid;

    /**
     * 1 when the password was set by the system (reset), 0 after the user changed it
     */
    @Schema(description = "resetPasswordFlag")
    private Integer resetPasswordFlag;

}
