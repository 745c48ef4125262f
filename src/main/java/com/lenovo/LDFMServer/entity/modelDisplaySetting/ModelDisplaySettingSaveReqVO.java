/*
 * The request body for adding or updating a display setting. It carries the setting's name, a type
 * that applies to all its details, and the list of detail rows to save.
 */
package com.lenovo.LDFMServer.entity.modelDisplaySetting;

import com.lenovo.LDFMServer.entity.modelDisplaySettingDetail.ModelDisplaySettingDetailSaveReqVO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
@Schema(description = "display setting - ModelDisplaySetting add/update Request VO")
public class ModelDisplaySettingSaveReqVO {

    @Schema(description = "id")
    private Long id;

    @Schema(description = "name")
    private String name;

    /**
     * A single type covers the whole settingDetailList, not each detail separately.
     */
    @Schema(description = "Type of the details, 0 sets the corresponding function")
    private Integer type;

    @Schema(description = "settingDetailList")
    private List<ModelDisplaySettingDetailSaveReqVO> settingDetailList;
}
