/*
 * Maps the numeric command type codes 0 and 1 to labels; getNameByCode scans constants in
 * declaration order and returns null for null or an unmatched code.
 */
package com.lenovo.LDFMServer.enums.func;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum CommandType {
    COMMAND(0,"设置命令"),UPDATEPACKAGE(1,"升级");

    @Getter
    private final Integer code;
    @Getter
    private final String name;

    public static String getNameByCode(Integer code) {
        for (CommandType commandType : values()) {
            if (commandType.getCode().equals(code)) {
                return commandType.getName();
            }
        }
        return null;
    }
}
