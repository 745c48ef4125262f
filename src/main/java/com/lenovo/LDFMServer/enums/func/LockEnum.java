/*
 * Maps lock status code 1 to "Locked" and 0 to "Open"; getNameByCode returns the matching name, or
 * null for any other code, including null.
 */
package com.lenovo.LDFMServer.enums.func;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum LockEnum {

    LOCK(1,"Locked"),
    UNLOCK(0,"Open");

    @Getter
    private final Integer code;

    @Getter
    private final String name;

    public static String getNameByCode(Integer lockStatus) {
        for (LockEnum lockEnum : LockEnum.values()) {
            if (lockEnum.getCode().equals(lockStatus)) {
                return lockEnum.name;
            }
        }
        return null;
    }
}
