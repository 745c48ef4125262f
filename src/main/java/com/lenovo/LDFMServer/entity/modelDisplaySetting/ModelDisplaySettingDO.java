package com.lenovo.LDFMServer.entity.modelDisplaySetting;

import com.baomidou.mybatisplus.annotation.TableName;
import com.lenovo.LDFMServer.entity.user.BaseDO;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Display setting DO: a named set of function values, whose details live in model_display_setting_detail
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@TableName("model_display_setting")
public class ModelDisplaySettingDO extends BaseDO {

    @Schema(description = "id")
    private Long id;

    @Schema(description = "name")
    private String name;
}
