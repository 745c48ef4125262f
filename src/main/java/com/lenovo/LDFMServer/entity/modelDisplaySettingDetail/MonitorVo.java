/*
 * Carries one monitor's reported state as a Lombok @Data bean: device identity, power and lock
 * status, function and mutex arrays, VCP functions, and update package and progress details.
 */
package com.lenovo.LDFMServer.entity.modelDisplaySettingDetail;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
public class MonitorVo {

    @Schema(description = "modelName")
    private String modelName;

    @Schema(description = "modelVersion")
    private String modelVersion;

    @Schema(description = "powerStatus")
    private Integer powerStatus;

    @Schema(description = "lockStatus")
    private Integer lockStatus;

    /**
     * Lombok's equals and hashCode compare this nested array by content, not by reference.
     */
    @Schema(description = "funcList")
    private int[][] funcList;

    @Schema(description = "index")
    private Integer index;

    /**
     * None of the fields from here to mutexInt has a Schema annotation, so API docs show them
     * without descriptions.
     */
    private Integer interfaceNumber;
    private String manufacturerString;
    private Integer prodectId;
    private Integer monitorStatus;
    private String productString;
    private String serialNumber;
    private Integer vendorId;
    private String specialId;
    private Integer useTimes;
    private Integer monitorIndex;
    private int[][] mutexList;
    private long[] mutexInt;

    @Schema(description = "vcpFuncMap")
    private List<VcpFunc> vcpFuncMap;

    @Schema(description = "updatePackageInfo")
    private UpdatePackageInfo updatePackageInfo;

    @Schema(description = "updateProcessInfo")
    private UpdateProcessInfo updateProcessInfo;

    private String snUuid;

    private Integer switchStatus;

    /**
     * Elements are boxed, so they may be null, unlike the int and long arrays above.
     */
    private Integer[] pcStatus;
}
