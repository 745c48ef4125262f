/*
 * Two-state enabled/disabled status with integer codes. It exposes every code as an array and
 * offers null-tolerant checks of a raw Integer.
 */
package com.lenovo.LDFMServer.enums;

import cn.hutool.core.util.ObjUtil;

import com.lenovo.LDFMServer.common.core.IntArrayValuable;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum CommonStatusEnum implements IntArrayValuable {

    ENABLE(0, "开启"),
    DISABLE(1, "关闭");

    /**
     * Built once at class initialisation in declaration order, so it holds [0, 1].
     */
    public static final int[] ARRAYS = Arrays.stream(values()).mapToInt(CommonStatusEnum::getStatus).toArray();

    private final Integer status;
    private final String name;

    @Override
    public int[] array() {
        return ARRAYS;
    }

    /**
     * ObjUtil.equal accepts null, so a null status gives false instead of throwing.
     */
    public static boolean isEnable(Integer status) {
        return ObjUtil.equal(ENABLE.status, status);
    }
    public static boolean isDisable(Integer status) {
        return ObjUtil.equal(DISABLE.status, status);
    }

}
