package com.lenovo.LDFMServer.entity.role;

/**
 * The request of RoleService.createRole and updateRole, which nothing in this server calls: the class only lets the signature compile.
 */
public class RoleSaveReqVO {
}
