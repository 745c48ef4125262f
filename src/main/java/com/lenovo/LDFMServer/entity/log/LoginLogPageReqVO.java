package com.lenovo.LDFMServer.entity.log;

import com.lenovo.LDFMServer.entity.page.PageParam;

/**
 * The request of LoginLogService.getLoginLogPage, which nothing in this server calls: the class only lets the signature compile.
 */
public class LoginLogPageReqVO extends PageParam {
}
