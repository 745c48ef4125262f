package com.lenovo.LDFMServer.service.permission;

import static com.lenovo.LDFMServer.utils.exception.ServiceExceptionUtil.exception;

import cn.hutool.core.collection.CollUtil;

import com.lenovo.LDFMServer.common.constants.ErrorCodeConstants;
import com.lenovo.LDFMServer.common.redis.RedisKeyConstants;
import com.lenovo.LDFMServer.entity.permission.MenuDO;
import com.lenovo.LDFMServer.entity.permission.MenuListReqVO;
import com.lenovo.LDFMServer.entity.permission.MenuSaveVO;
import com.lenovo.LDFMServer.enums.CommonStatusEnum;
import com.lenovo.LDFMServer.mapper.permission.MenuMapper;
import com.lenovo.LDFMServer.mapper.permission.RoleMenuMapper;
import com.lenovo.LDFMServer.utils.bean.BeanUtils;
import com.lenovo.LDFMServer.utils.bean.DaoUtil;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 菜单 Service 实现；改动菜单时清空按权限缓存的菜单编号
 */
@Service
public class MenuServiceImpl implements MenuService {

    @Resource
    private MenuMapper menuMapper;

    @Resource
    private RoleMenuMapper roleMenuMapper;

    @Override
    @CacheEvict(value = RedisKeyConstants.PERMISSION_MENU_ID_LIST, allEntries = true)
    public Long createMenu(MenuSaveVO createReqVO) {
        validateParentMenu(createReqVO.getParentId(), null);
        validateMenu(createReqVO.getParentId(), createReqVO.getName(), null);
        MenuDO menu = BeanUtils.toBean(createReqVO, MenuDO.class);
        menu.setId(null);
        if (menu.getStatus() == null) {
            menu.setStatus(CommonStatusEnum.ENABLE.getStatus());
        }
        DaoUtil.setCreateTimeAndUpdateTime(menu);
        menuMapper.insert(menu);
        return menu.getId();
    }

    @Override
    public void updateMenuNameById(MenuDO menuDO) {
        MenuDO updateObj = new MenuDO();
        updateObj.setId(menuDO.getId());
        updateObj.setName(menuDO.getName());
        DaoUtil.setUpdateTime(updateObj);
        menuMapper.updateById(updateObj);
    }

    @Override
    @CacheEvict(value = RedisKeyConstants.PERMISSION_MENU_ID_LIST, allEntries = true)
    public void updateMenu(MenuSaveVO updateReqVO) {
        if (menuMapper.selectById(updateReqVO.getId()) == null) {
            throw exception(ErrorCodeConstants.MENU_NOT_EXISTS);
        }
        validateParentMenu(updateReqVO.getParentId(), updateReqVO.getId());
        validateMenu(updateReqVO.getParentId(), updateReqVO.getName(), updateReqVO.getId());
        MenuDO updateObj = BeanUtils.toBean(updateReqVO, MenuDO.class);
        DaoUtil.setUpdateTime(updateObj);
        menuMapper.updateById(updateObj);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    @CacheEvict(value = RedisKeyConstants.PERMISSION_MENU_ID_LIST, allEntries = true)
    public void deleteMenu(Long id) {
        if (menuMapper.selectCountByParentId(id) > 0) {
            throw exception(ErrorCodeConstants.MENU_EXISTS_CHILDREN);
        }
        if (menuMapper.selectById(id) == null) {
            throw exception(ErrorCodeConstants.MENU_NOT_EXISTS);
        }
        menuMapper.deleteById(id);
        roleMenuMapper.deleteListByMenuId(id);
    }

    @Override
    public List<MenuDO> getMenuList() {
        return menuMapper.selectList();
    }

    @Override
    public List<MenuDO> getMenuList(MenuListReqVO reqVO) {
        return menuMapper.selectList(reqVO);
    }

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
        if (CollUtil.isEmpty(ids)) {
            return new ArrayList<>();
        }
        return menuMapper.selectBatchIds(ids);
    }

    @Override
    public List<MenuDO> getMenuList(String path) {
        return menuMapper.selectListByPath(path);
    }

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

    /**
     * 校验上级菜单：不能是自己，且必须存在（根菜单除外）
     */
    private void validateParentMenu(Long parentId, Long childId) {
        if (parentId == null || MenuDO.ID_ROOT.equals(parentId)) {
            return;
        }
        if (parentId.equals(childId)) {
            throw exception(ErrorCodeConstants.MENU_PARENT_ERROR);
        }
        if (menuMapper.selectById(parentId) == null) {
            throw exception(ErrorCodeConstants.MENU_PARENT_NOT_EXISTS);
        }
    }

    /**
     * 校验同一上级下菜单名称唯一
     */
    private void validateMenu(Long parentId, String name, Long id) {
        MenuDO menu = menuMapper.selectByParentIdAndName(parentId, name);
        if (menu != null && !menu.getId().equals(id)) {
            throw exception(ErrorCodeConstants.MENU_NAME_DUPLICATE);
        }
    }

}
