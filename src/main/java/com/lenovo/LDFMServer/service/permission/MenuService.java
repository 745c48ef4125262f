package com.lenovo.LDFMServer.service.permission;

import com.lenovo.LDFMServer.common.redis.RedisKeyConstants;
import com.lenovo.LDFMServer.entity.permission.MenuDO;
import com.lenovo.LDFMServer.entity.permission.MenuListReqVO;
import com.lenovo.LDFMServer.entity.permission.MenuSaveVO;

import java.util.Collection;
import java.util.List;

import org.springframework.cache.annotation.CacheEvict;

/**
 * 菜单 Service 接口
 */
public interface MenuService {

    /**
     * 创建菜单
     *
     * @param createReqVO 菜单信息
     * @return 菜单编号
     */
    Long createMenu(MenuSaveVO createReqVO);

    /**
     * 根据编号更新菜单名称
     *
     */
    @CacheEvict(value = RedisKeyConstants.PERMISSION_MENU_ID_LIST,allEntries = true)
    void updateMenuNameById(MenuDO menuDO);
    /**
     * 更新菜单
     *
     * @param updateReqVO 菜单信息
     */
    void updateMenu(MenuSaveVO updateReqVO);

    /**
     * 删除菜单
     *
     * @param id 菜单编号
     */
    void deleteMenu(Long id);

    /**
     * 获得所有菜单列表
     *
     * @return 菜单列表
     */
    List<MenuDO> getMenuList();

    /**
     * 筛选菜单列表
     *
     * @param reqVO 筛选条件请求 VO
     * @return 菜单列表
     */
    List<MenuDO> getMenuList(MenuListReqVO reqVO);

    /**
     * 基于权限标识，从缓存中获取菜单编号数组
     *
     * @param permission 权限
     * @return 菜单编号数组
     */
    List<Long> getMenuIdListByPermissionFromCache(String permission);

    /**
     * 获得菜单
     *
     * @param id 菜单编号
     * @return 菜单
     */
    MenuDO getMenu(Long id);

    /**
     * 批量获得菜单
     *
     * @param ids 菜单编号数组
     * @return 菜单数组
     */
    List<MenuDO> getMenuList(Collection<Long> ids);

    /**
     * Menus whose path is the given endpoint URL, as ApplicationReadyEventListener looks them up.
     */
    List<MenuDO> getMenuList(String path);

    /**
     * Takes the entity directly instead of a save VO, unlike createMenu.
     */
    void save(MenuDO menuDO);

    /**
     * Entity-level update; on this interface only updateMenuNameById carries the menu-id cache
     * eviction.
     */
    void updateById(MenuDO menuDO);
}
