/*
 * Finds a token row either by its access token or by its refresh token, since both values live in
 * the same row.
 */
package com.lenovo.LDFMServer.mapper.oauth2;

import com.lenovo.LDFMServer.entity.oauth2.OAuth2AccessTokenDO;
import com.lenovo.LDFMServer.mapper.BaseMapperX;
import com.lenovo.LDFMServer.utils.mybatis.LambdaQueryWrapperX;

import org.apache.ibatis.annotations.Mapper;

/**
 * OAuth2 访问令牌 Mapper
 */
@Mapper
public interface OAuth2AccessTokenMapper extends BaseMapperX<OAuth2AccessTokenDO> {

    /**
     * Gives null when no row matches, which checkAccessToken turns into the
     * access-token-not-exists error.
     */
    default OAuth2AccessTokenDO selectByAccessToken(String accessToken) {
        return selectOne(new LambdaQueryWrapperX<OAuth2AccessTokenDO>().eq(OAuth2AccessTokenDO::getAccessToken, accessToken));
    }

    /**
     * Gives null for an unknown value, which refreshAccessToken rejects as an invalid refresh
     * token.
     */
    default OAuth2AccessTokenDO selectByRefreshToken(String refreshToken) {
        return selectOne(new LambdaQueryWrapperX<OAuth2AccessTokenDO>().eq(OAuth2AccessTokenDO::getRefreshToken, refreshToken));
    }

}
