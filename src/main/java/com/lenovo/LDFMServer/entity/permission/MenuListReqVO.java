package com.lenovo.LDFMServer.entity.permission;

/**
 * The request of MenuService.getMenuList, which nothing in this server calls: the class only lets the signature compile.
 */
public class MenuListReqVO {
}
