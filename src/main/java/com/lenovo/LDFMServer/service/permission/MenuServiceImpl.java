/*
 * Reads and writes menu rows through MenuMapper, and caches the ids of the menus that carry each
 * permission string. getMenuIdListByPermissionFromCache fills the PERMISSION_MENU_ID_LIST cache,
 * keyed by the permission. save and updateById evict every entry of that cache, so the next
 * permission check reloads from the database. updateMenuNameById writes through the mapper and
 * evicts nothing.
 */
package com.lenovo.LDFMServer.service.permission;

import cn.hutool.core.collection.CollUtil;

import com.lenovo.LDFMServer.common.redis.RedisKeyConstants;
import com.lenovo.LDFMServer.entity.permission.MenuDO;
import com.lenovo.LDFMServer.entity.permission.MenuListReqVO;
import com.lenovo.LDFMServer.entity.permission.MenuSaveVO;
import com.lenovo.LDFMServer.mapper.permission.MenuMapper;
import com.lenovo.LDFMServer.utils.bean.DaoUtil;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

/**
 * 菜单 Service 实现；改动菜单时清空按权限缓存的菜单编号；接口中本服务没有调用方的方法不实现
 */
@Service
public class MenuServiceImpl implements MenuService {

    @Resource
    private MenuMapper menuMapper;

    @Override
    public Long createMenu(MenuSaveVO createReqVO) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateMenuNameById(MenuDO menuDO) {
        // Builds a fresh object that holds only id, name and update time. MyBatis Plus's
        // updateById skips null fields by default, so only those columns change and the rest of
        // the row stays as stored.
        MenuDO updateObj = new MenuDO();
        updateObj.setId(menuDO.getId());
        updateObj.setName(menuDO.getName());
        DaoUtil.setUpdateTime(updateObj);
        menuMapper.updateById(updateObj);
    }

    @Override
    public void updateMenu(MenuSaveVO updateReqVO) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void deleteMenu(Long id) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<MenuDO> getMenuList() {
        return menuMapper.selectList();
    }

    @Override
    public List<MenuDO> getMenuList(MenuListReqVO reqVO) {
        throw new UnsupportedOperationException();
    }

    /**
     * Results are cached per permission string. An empty list is cached as well, since no unless
     * condition excludes it, so a permission with no menus stays empty until save or updateById
     * clears the cache.
     */
    @Override
    @Cacheable(value = RedisKeyConstants.PERMISSION_MENU_ID_LIST, key = "#permission")
    public List<Long> getMenuIdListByPermissionFromCache(String permission) {
        return menuMapper.selectListByPermission(permission).stream().map(MenuDO::getId).toList();
    }

    @Override
    public MenuDO getMenu(Long id) {
        return menuMapper.selectById(id);
    }

    @Override
    public List<MenuDO> getMenuList(Collection<Long> ids) {
        // A null or empty id collection returns a new empty list without querying, so
        // selectBatchIds never receives an empty IN list.
        if (CollUtil.isEmpty(ids)) {
            return new ArrayList<>();
        }
        return menuMapper.selectBatchIds(ids);
    }

    @Override
    public List<MenuDO> getMenuList(String path) {
        return menuMapper.selectListByPath(path);
    }

    /**
     * allEntries clears the cached lists for every permission, since an inserted menu may carry
     * any permission string.
     */
    @Override
    @CacheEvict(value = RedisKeyConstants.PERMISSION_MENU_ID_LIST, allEntries = true)
    public void save(MenuDO menuDO) {
        menuMapper.insert(menuDO);
    }

    @Override
    @CacheEvict(value = RedisKeyConstants.PERMISSION_MENU_ID_LIST, allEntries = true)
    public void updateById(MenuDO menuDO) {
        menuMapper.updateById(menuDO);
    }

}
