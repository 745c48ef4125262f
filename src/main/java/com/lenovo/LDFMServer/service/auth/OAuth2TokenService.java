package com.lenovo.LDFMServer.service.auth;

import com.lenovo.LDFMServer.controller.auth.vo.OAuth2AccessTokenPageReqVO;
import com.lenovo.LDFMServer.entity.oauth2.OAuth2AccessTokenDO;
import com.lenovo.LDFMServer.entity.page.PageResult;

import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

/**
 * OAuth2.0 令牌 Service 接口
 */
public interface OAuth2TokenService {

  /**
   * 创建访问令牌
   *
   * @param userId 用户编号
   * @param userType 用户类型
   * @param clientId 客户端编号
   * @param scopes 授权范围
   * @return 访问令牌的信息
   * @param response
   */
  OAuth2AccessTokenDO createAccessToken(Long userId, Integer userType, String clientId, List<String> scopes, HttpServletResponse response);

  /**
   * 刷新访问令牌
   *
   * @param refreshToken 刷新令牌
   * @param clientId 客户端编号
   * @return 访问令牌的信息
   * @param response
   */
  OAuth2AccessTokenDO refreshAccessToken(String refreshToken, String clientId, HttpServletResponse response);

  /**
   * 获得访问令牌
   *
   * @param accessToken 访问令牌
   * @return 访问令牌的信息
   */
  OAuth2AccessTokenDO getAccessToken(String accessToken);

  /**
   * 校验访问令牌
   *
   * @param accessToken 访问令牌
   * @return 访问令牌的信息
   */
  OAuth2AccessTokenDO checkAccessToken(String accessToken);

  /**
   * 移除访问令牌
   *
   * @param accessToken 访问令牌
   * @return 移除的访问的信息
   */
  OAuth2AccessTokenDO removeAccessToken(String accessToken);

  /**
   * 获得访问令牌分页
   *
   * @param pageReqVO 分页请求
   * @return 访问令牌分页
   */
  PageResult<OAuth2AccessTokenDO> getAccessTokenPage(OAuth2AccessTokenPageReqVO pageReqVO);

}
