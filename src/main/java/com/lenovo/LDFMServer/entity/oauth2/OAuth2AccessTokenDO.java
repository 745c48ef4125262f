/*
 * Maps a stored login token to system_oauth2_access_token. Two of its fields are held as JSON
 * columns, and both expiry times are LocalDateTime values with no zone.
 */
package com.lenovo.LDFMServer.entity.oauth2;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.extension.handlers.JacksonTypeHandler;
import com.lenovo.LDFMServer.entity.user.BaseDO;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * OAuth2 访问令牌 DO：一行保存一次登录的访问令牌和刷新令牌及各自的过期时间
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName(value = "system_oauth2_access_token", autoResultMap = true)
public class OAuth2AccessTokenDO extends BaseDO {

    private Long id;

    private String accessToken;

    private String refreshToken;

    private Long userId;

    /**
     * UserTypeEnum
     */
    private Integer userType;

    @TableField(typeHandler = JacksonTypeHandler.class)
    private Map<String, String> userInfo;

    private String clientId;

    @TableField(typeHandler = JacksonTypeHandler.class)
    private List<String> scopes;

    private LocalDateTime expiresTime;

    private LocalDateTime refreshExpiresTime;

}
