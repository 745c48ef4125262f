/*
 * MyBatis-Plus entity for table model_display_function, describing one function by name, value,
 * description, value type and range, all kept as strings, plus the fields it inherits from BaseDO.
 */
package com.lenovo.LDFMServer.entity.modelDisplayFunction;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.lenovo.LDFMServer.entity.user.BaseDO;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;

@TableName("model_display_function")
@Data
@EqualsAndHashCode(callSuper = true)
public class ModelDisplayFunction extends BaseDO {
    @Schema(description = "id")
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    @Schema(description = "funcName")
    private String funcName;

    @Schema(description = "funcValue")
    private String funcValue;

    @Schema(description = "funcDesc")
    private String funcDesc;

    @Schema(description = "funcValueType")
    private String funcValueType;

    @Schema(description = "funcValueRange")
    private String funcValueRange;
}
