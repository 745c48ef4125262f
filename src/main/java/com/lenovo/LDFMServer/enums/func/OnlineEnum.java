/*
 * Maps online status 1 to "Online" and 0 to "Offline". getNameByCode never returns null, because a
 * null or unmatched code such as 2 falls back to DOWN's label.
 */
package com.lenovo.LDFMServer.enums.func;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum OnlineEnum {

    UP(1, "Online"),
    DOWN(0, "Offline");
    @Getter
    private final Integer code;

    @Getter
    private final String name;

    public static String getNameByCode(Integer onlineStatus) {
        for (OnlineEnum value : OnlineEnum.values()) {
            if (value.getCode().equals(onlineStatus)) {
                return value.getName();
            }
        }
        // 如果没有匹配的枚举值，则返回 DOWN
        return DOWN.getName();
    }
}
