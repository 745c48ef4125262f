/*
 * Catalogues websocket message types, each with a numeric code, a wire name and a description. A
 * type is looked up by code or by name, and both lookups return null when nothing matches.
 */
package com.lenovo.LDFMServer.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum WebsocketTypeEnum {
    DISPLAY_STATUS_REPORT(1,"displayStatusReport","上报显示器状态消息"),
    DISPLAY_COMMAND(2,"displayCommand","显示器命令下发消息"),
    FIRMWARE_UPDATE_COMMAND(3,"firmwareUpdateCommand","升级包命令下发消息"),
    FIRMWARE_UPDATE_PROGRESS(4,"firmwareUpdateProgress","升级进度上报消息"),
    REPORT_RESPONSE_OK(5,"reportResponseOk","收到消息返回"),
    /**
     * Name lookup needs "response", not "responseOk".
     */
    RESPONSE_OK(6,"response","收到消息返回"),
    REFRESH_ALL_STATUS(7,"RefreshAllStatus","获取全部信息"),
    HIGHT_DISPLAY_COMMAND(8,"advDispCommand","高级控制指令,针对锁定显示器，开关显示器"),
    VCP_STATE(9,"VcpState","单个值的上报"),
    KVM_STATUS(10,"kvmstatus","KVM状态上报"),
    REPORT_KVM_INFO(11,"reportKvmInfo","获取KVM信息"),
    REPORT_LAN_INFO(12,"reportLanInfo","获取网络信息");


    private final Integer code;

    private final String name;

    private final String desc;

    /**
     * Linear scan by code. Null or unmatched codes return null.
     */
    public static WebsocketTypeEnum getByCode(Integer code){
        for (WebsocketTypeEnum websocketType : WebsocketTypeEnum.values()){
            if(websocketType.getCode().equals(code)){
                return websocketType;
            }
        }
        return null;
    }

    /**
     * Matching is exact and case-sensitive, so "refreshAllStatus" finds nothing while
     * "RefreshAllStatus" finds REFRESH_ALL_STATUS.
     */
    public static WebsocketTypeEnum getByName(String name){
        for (WebsocketTypeEnum websocketType : WebsocketTypeEnum.values()){
            if(websocketType.getName().equals(name)){
                return websocketType;
            }
        }
        return null;
    }

}
