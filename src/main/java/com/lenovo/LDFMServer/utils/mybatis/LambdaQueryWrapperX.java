/*
 * Adds conditional clauses to MyBatis Plus's lambda query wrapper. Each IfPresent method appends
 * like, in or eq only when its value is present, and otherwise returns the wrapper unchanged. The
 * overrides of eq, in and orderByDesc return this typed as LambdaQueryWrapperX, so a chain can
 * keep calling the IfPresent methods.
 */
package com.lenovo.LDFMServer.utils.mybatis;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;

import java.util.Collection;

import org.springframework.util.StringUtils;

/**
 * 拓展 MyBatis Plus QueryWrapper 类：条件值为空时不拼接
 */
public class LambdaQueryWrapperX<T> extends LambdaQueryWrapper<T> {

    public LambdaQueryWrapperX<T> likeIfPresent(SFunction<T, ?> column, String val) {
        // hasText treats null, empty and whitespace-only strings as absent; like matches the value
        // anywhere in the column.
        if (StringUtils.hasText(val)) {
            // The cast holds because super.like returns this same wrapper.
            return (LambdaQueryWrapperX<T>) super.like(column, val);
        }
        return this;
    }

    public LambdaQueryWrapperX<T> inIfPresent(SFunction<T, ?> column, Collection<?> values) {
        // An empty collection is skipped instead of producing an empty IN list.
        if (values != null && !values.isEmpty()) {
            return (LambdaQueryWrapperX<T>) super.in(column, values);
        }
        return this;
    }

    public LambdaQueryWrapperX<T> eqIfPresent(SFunction<T, ?> column, Object val) {
        if (val != null) {
            return (LambdaQueryWrapperX<T>) super.eq(column, val);
        }
        return this;
    }

    @Override
    public LambdaQueryWrapperX<T> eq(SFunction<T, ?> column, Object val) {
        super.eq(column, val);
        return this;
    }

    @Override
    public LambdaQueryWrapperX<T> in(SFunction<T, ?> column, Collection<?> coll) {
        super.in(column, coll);
        return this;
    }

    @Override
    public LambdaQueryWrapperX<T> orderByDesc(SFunction<T, ?> column) {
        // Passing true makes the ordering unconditional.
        super.orderByDesc(true, column);
        return this;
    }

}
