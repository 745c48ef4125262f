/*
 * Holds one display-function record sent in a save request as six fields. Lombok @Data generates
 * getters, setters, equals, hashCode and toString, and @Schema documents each field for Swagger.
 */
package com.lenovo.LDFMServer.entity.modelDisplayFunction;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * modelDisplayFunction Request VO
 */
@Data
@Schema(description = "model - ModelDisplayFunction Request VO")
public class ModelDisplayFunctionSaveReqVO {
    /**
     * MyBatis-Plus maps this to the "id" column with database auto-increment, so it may be left
     * null when inserting.
     */
    @Schema(description = "id")
    @TableId(value = "id",type = IdType.AUTO)
    private Long id;
    @Schema(description = "funcName")
    private String funcName;
    @Schema(description = "funcValue")
    private String funcValue;
    @Schema(description = "funcDesc")
    private String funcDesc;
    @Schema(description = "funcValueType")
    private String funcValueType;
    /**
     * Stored as a String, so the 0-100 range is descriptive only here.
     */
    @Schema(description = "funcValueRange（0-100）")
    private String funcValueRange;
}
