/*
 * User types with integer values, exposed as an int array and found by value through an Integer
 * overload of valueOf.
 */
package com.lenovo.LDFMServer.enums;

import cn.hutool.core.util.ArrayUtil;

import com.lenovo.LDFMServer.common.core.IntArrayValuable;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum UserTypeEnum implements IntArrayValuable {

    ADMIN(2, "管理员");

    /**
     * Holds the single code 2.
     */
    public static final int[] ARRAYS = Arrays.stream(values()).mapToInt(UserTypeEnum::getValue).toArray();

    /**
     * 类型
     */
    private final Integer value;
    /**
     * 类型名
     */
    private final String name;

    /**
     * firstMatch returns the first constant whose value equals the argument, or null, so
     * valueOf(2) gives ADMIN and valueOf(1) null.
     */
    public static UserTypeEnum valueOf(Integer value) {
        return ArrayUtil.firstMatch(userType -> userType.getValue().equals(value), values());
    }

    @Override
    public int[] array() {
        return ARRAYS;
    }
}
