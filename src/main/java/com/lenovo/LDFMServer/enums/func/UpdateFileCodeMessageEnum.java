/*
 * Pairs upgrade result codes, held as strings "200" through "210" plus "212", with English
 * messages describing why a device update failed or was skipped.
 */
package com.lenovo.LDFMServer.enums.func;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum UpdateFileCodeMessageEnum {
    IDS_ERR_NOFIND_MONITOR("200","No related device found"),
    IDS_ERR_NOFIND_COMP("201","Pre-upgrade component not found in the device"),
    IDS_ERR_NOFIND_FWID("202","FWID of the installation component not found"),
    IDS_ERR_UPDATE_INFO("203","Failed to set upgrade information"),
    IDS_ERR_UPDATE_SET("204","Failed to set specified update options"),
    IDS_ERR_UPDATE_SETUP("205","Failed to install the update package"),
    IDS_ERR_HANDLE_OPEN("206","Failed to obtain the device handle"),
    IDS_ERR_MONITOR_UNCOMPARE("207","Upgrade device mismatch"),
    IDS_ERR_UN_NOFIND_UPDATAPK("208","Installation failed: Pre-upgrade component not found in the device"),
    IDS_ERR_UN_NOFIND_FWID_LIST("209","Installation failed: FWID mismatch in the component list"),
    IDS_ERR_UN_NOFIND_MONITOR("210","Installation failed: No matching monitor found for upgrade"),
    IDS_ERR_UN_VERSION_HIGHT("212","It is already a high-version and there is no need to upgrade");

    @Getter
    private final String code;
    @Getter
    private final String name;

    /**
     * Scans constants in declaration order and compares strings exactly, so "0200" or " 200" find
     * nothing. An unmatched code, for example "211", is returned unchanged as its own message, and
     * a null input returns null.
     */
    public static String getNameByCode(String code) {
        for (UpdateFileCodeMessageEnum codeMessage : values()) {
            if (codeMessage.getCode().equals(code)) {
                return codeMessage.getName();
            }
        }
        return code;
    }


}
