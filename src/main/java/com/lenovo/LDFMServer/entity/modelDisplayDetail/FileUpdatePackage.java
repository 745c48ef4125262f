package com.lenovo.LDFMServer.entity.modelDisplayDetail;

import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.WsFuncCommand;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
* @Description UpgradePackageDistributionFailed Message
*
*/
@Schema(description = "Message of failed upgrade package distribution ")
@Data
public class FileUpdatePackage {
    // Time
    @Schema(description = "now")
    private String now ;
    // sn of display
    @Schema(description = "sn")
    private String sn ;
    // detail message of function and command
    @Schema(description = "wsFuncCommand")
    private WsFuncCommand wsFuncCommand;
}
