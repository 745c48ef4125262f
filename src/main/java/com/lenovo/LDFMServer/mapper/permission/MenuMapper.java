/*
 * Menu lookups by exact permission string or exact path.
 */
package com.lenovo.LDFMServer.mapper.permission;

import com.lenovo.LDFMServer.entity.permission.MenuDO;
import com.lenovo.LDFMServer.mapper.BaseMapperX;
import com.lenovo.LDFMServer.utils.mybatis.LambdaQueryWrapperX;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * 菜单 Mapper
 */
@Mapper
public interface MenuMapper extends BaseMapperX<MenuDO> {

    /**
     * Returns a list because nothing here keeps permission strings unique; the list is empty when
     * none match.
     */
    default List<MenuDO> selectListByPermission(String permission) {
        return selectList(new LambdaQueryWrapperX<MenuDO>().eq(MenuDO::getPermission, permission));
    }

    default List<MenuDO> selectListByPath(String path) {
        return selectList(new LambdaQueryWrapperX<MenuDO>().eq(MenuDO::getPath, path));
    }

}
