package com.lenovo.LDFMServer.entity.role;

import com.lenovo.LDFMServer.entity.page.PageParam;

/**
 * The request of RoleService.getRolePage, which nothing in this server calls: the class only lets the signature compile.
 */
public class RolePageReqVO extends PageParam {
}
