/*
 * Maps integer codes 2 to 4 to when a monitor restarts after an update, with a lookup from code to
 * constant.
 */
package com.lenovo.LDFMServer.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum UpgradeConditionsEnum {

    EXECUTE_IMMEDIATELY(2, "Restart monitor immediately after update"),
    DISPLAY_SLEEP(3, "Restart monitor when it goes to sleep"),
    DISCONNECT(4, "Display restart when it is disconnected from the PC");

    private final Integer code;

    private final String name;

    /**
     * Scans in declaration order. An unknown or null code returns null, so getByCode(1) gives null
     * and callers must check.
     */
    public static UpgradeConditionsEnum getByCode(Integer code) {
        for (UpgradeConditionsEnum upgradeConditions : UpgradeConditionsEnum.values()) {
            if (upgradeConditions.getCode().equals(code)) {
                return upgradeConditions;
            }
        }
        return null;
    }

}
