/*
 * An empty Lombok data class that declares no fields to carry.
 */
package com.lenovo.LDFMServer.entity.modelDisplaySettingDetail;

import lombok.Data;

@Data
public class KvmInfo {
}
