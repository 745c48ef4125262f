/*
 * Holds a USB check value and a signal check value, each with a list of strings.
 */
package com.lenovo.LDFMServer.entity.modelDisplaySettingDetail;

import java.util.List;

import lombok.Data;

@Data
public class KvmViewVo {

    private String usbCheck;

    private String signalCheck;

    /**
     * Public, so callers can read it directly as well as through the Lombok accessors.
     */
    public List<String> usbList;

    public List<String> signalList;
}
