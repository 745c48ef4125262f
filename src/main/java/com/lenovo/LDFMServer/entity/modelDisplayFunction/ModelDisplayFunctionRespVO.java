/*
 * Plain response shape with the same id and function fields as ModelDisplayFunction, but without
 * table mapping or the BaseDO fields.
 */
package com.lenovo.LDFMServer.entity.modelDisplayFunction;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "功能 - ModelDisplayFunction Response VO")
public class ModelDisplayFunctionRespVO {
    @Schema(description = "id")
    private Long id;

    @Schema(description = "funcName")
    private String funcName;

    @Schema(description = "funcValue")
    private String funcValue;

    @Schema(description = "funcDesc")
    private String funcDesc;

    /**
     * Type and range are passed through as strings, unparsed.
     */
    @Schema(description = "funcValueType")
    private String funcValueType;

    @Schema(description = "funcValueRange")
    private String funcValueRange;
}
