/*
 * The mappers shown here extend this interface, and their selectPage defaults build a query
 * wrapper and pass it to the paging method below.
 */
package com.lenovo.LDFMServer.mapper;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.lenovo.LDFMServer.entity.page.PageParam;
import com.lenovo.LDFMServer.entity.page.PageResult;

import java.util.List;

/**
 * 在 MyBatis Plus 的 BaseMapper 的基础上拓展，提供分页与无条件查询
 */
public interface BaseMapperX<T> extends BaseMapper<T> {

    /**
     * Wraps pageNo and pageSize in a MyBatis Plus Page, lets selectPage fill its records and
     * total, then copies both into a PageResult; for example pageNo 2 with pageSize 10 asks for
     * rows 11 to 20 of the matches.
     */
    default PageResult<T> selectPage(PageParam pageParam, Wrapper<T> queryWrapper) {
        Page<T> page = new Page<>(pageParam.getPageNo(), pageParam.getPageSize());
        selectPage(page, queryWrapper);
        return new PageResult<>(page.getRecords(), page.getTotal());
    }

    /**
     * A null wrapper adds no condition of its own, so the whole table is read.
     */
    default List<T> selectList() {
        return selectList(null);
    }

}
