/*
 * A row of system_menu. AuthConvert.buildMenuTree turns lists of these into the MenuVO tree,
 * ordering siblings by sort and nesting them by parentId.
 */
package com.lenovo.LDFMServer.entity.permission;

import com.baomidou.mybatisplus.annotation.TableName;
import com.lenovo.LDFMServer.entity.user.BaseDO;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 菜单 DO：一个菜单对应一个受保护的接口（path 为接口 URL，permission 为 @PreAuthorize 校验的权限标识），
 * 或者是它们的上级目录
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName(value = "system_menu")
public class MenuDO extends BaseDO {

    @Schema(description = "id")
    private Long id;

    @Schema(description = "name")
    private String name;

    @Schema(description = "permission, e.g. system:user:add")
    private String permission;

    @Schema(description = "path, the endpoint's URL")
    private String path;

    /**
     * A parentId that matches no menu in the list being built, such as 0, makes this menu a root.
     */
    @Schema(description = "parentId, 0 for a root menu")
    private Long parentId;

    /**
     * In buildMenuTree, a null sort places the menu after all of its siblings that have a sort
     * value.
     */
    @Schema(description = "sort")
    private Integer sort;

    /**
     * CommonStatusEnum
     */
    @Schema(description = "status, 0 enabled, 1 disabled")
    private Integer status;

}
