/*
 * Turns a flat menu list into a tree of MenuVO nodes. One pass copies and indexes every node by
 * id, and a second pass attaches each node to its parent.
 */
package com.lenovo.LDFMServer.common.core;

import com.lenovo.LDFMServer.controller.auth.vo.AuthPermissionInfoRespVO;
import com.lenovo.LDFMServer.entity.permission.MenuDO;
import com.lenovo.LDFMServer.utils.bean.BeanUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 认证相关的转换
 */
public class AuthConvert {

    /**
     * 将菜单列表构建成树：按 sort 排序，子菜单挂到其 parentId 对应的菜单下，
     * 上级不在列表中的菜单作为根节点
     *
     * @param menuList 菜单列表
     * @return 菜单树
     */
    public static List<AuthPermissionInfoRespVO.MenuVO> buildMenuTree(List<MenuDO> menuList) {
        // Sorts a copy, so the caller's list keeps its order. Menus with a null sort go last.
        List<MenuDO> sorted = new ArrayList<>(menuList);
        sorted.sort(Comparator.comparing(MenuDO::getSort, Comparator.nullsLast(Comparator.naturalOrder())));
        // LinkedHashMap keeps the sorted order, so the children of each parent end up ordered by
        // sort. A later menu with a duplicate id replaces the earlier one.
        Map<Long, AuthPermissionInfoRespVO.MenuVO> nodes = new LinkedHashMap<>();
        for (MenuDO menu : sorted) {
            AuthPermissionInfoRespVO.MenuVO node = BeanUtils.toBean(menu, AuthPermissionInfoRespVO.MenuVO.class);
            node.setChildren(new ArrayList<>());
            nodes.put(node.getId(), node);
        }
        List<AuthPermissionInfoRespVO.MenuVO> roots = new ArrayList<>();
        for (AuthPermissionInfoRespVO.MenuVO node : nodes.values()) {
            // A parentId of 0, or any id not in the list, finds no parent, so the node becomes a
            // root. For example, menus 1 (parent 0) and 2 (parent 1) give one root with one child.
            AuthPermissionInfoRespVO.MenuVO parent = node.getParentId() == null ? null : nodes.get(node.getParentId());
            if (parent == null) {
                roots.add(node);
            } else {
                parent.getChildren().add(node);
            }
        }
        return roots;
    }

}
