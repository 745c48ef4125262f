/*
 * Maps power status 1 to "Connected" and 0 to "Not connected"; getName compares against each
 * constant's code and returns null for a null or unmatched status.
 */
package com.lenovo.LDFMServer.enums.func;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum PowerEnum {

    UP(1,"Connected"),
    DOWN(0,"Not connected");

    @Getter
    private final Integer code;

    @Getter
    private final String name;

    public static String getName(Integer powerStatus) {
        for (PowerEnum powerEnum : values()) {
            if (powerEnum.code.equals(powerStatus)) {
                return powerEnum.name;
            }
        }
        return null;
    }
}
