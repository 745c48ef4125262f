package com.lenovo.LDFMServer.service.auth;

import com.lenovo.LDFMServer.controller.auth.vo.AuthLoginReqNew;
import com.lenovo.LDFMServer.controller.auth.vo.AuthLoginRespVO;
import com.lenovo.LDFMServer.entity.user.SysUserDo;

import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.Valid;

/**
 * Admin Auth Service 接口
 */
public interface AdminAuthService {

  /**
   * Username and password authentication
   *
   * @param username Username
   * @param password Password
   * @return User
   */
  SysUserDo authenticate(String username, String password);

  /**
   * User login
   *
   * @param reqVO Login information
   * @param privateKey RSA private key for the password
   * @return Login information
   * @param response
   */
  AuthLoginRespVO login(@Valid AuthLoginReqNew reqVO, String privateKey, HttpServletResponse response);

  /**
   * User logout
   *
   * @param token Token
   * @param logType Log type
   */
  void logout(String token, Integer logType);

  /**
   * Refresh token
   *
   * @param refreshToken Refresh token
   * @return Login information
   * @param response
   */
  AuthLoginRespVO refreshToken(String refreshToken, HttpServletResponse response);

  String authAdmin();


}
