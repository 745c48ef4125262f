/*
 * Converts objects into new instances of a target class through Hutool's BeanUtil, either one
 * object or a whole list, and maps null to null.
 */
package com.lenovo.LDFMServer.utils.bean;

import cn.hutool.core.bean.BeanUtil;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Bean 转换工具类
 */
public class BeanUtils {

    public static <T> T toBean(Object source, Class<T> targetClass) {
        return source == null ? null : BeanUtil.toBean(source, targetClass);
    }

    public static <S, T> List<T> toBean(List<S> source, Class<T> targetType) {
        // Null elements become null entries in the new list.
        return source == null ? null : source.stream().map(item -> toBean(item, targetType)).collect(Collectors.toList());
    }

}
