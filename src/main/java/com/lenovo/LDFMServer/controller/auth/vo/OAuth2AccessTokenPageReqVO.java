package com.lenovo.LDFMServer.controller.auth.vo;

import com.lenovo.LDFMServer.entity.page.PageParam;

/**
 * The request of OAuth2TokenService.getAccessTokenPage, which nothing in this server calls: the class only lets the signature compile.
 */
public class OAuth2AccessTokenPageReqVO extends PageParam {
}
