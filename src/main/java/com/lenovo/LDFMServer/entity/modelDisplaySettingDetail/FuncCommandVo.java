/*
 * Carries one function command, made of a function code and value plus a type, a sort order, a
 * property list and two flags. Lombok generates accessors, equals, hashCode and toString.
 */
package com.lenovo.LDFMServer.entity.modelDisplaySettingDetail;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@Schema(description = "model display -Request VO")
public class FuncCommandVo {
    @Schema(description = "funcCode")
    private String funcCode;

    @Schema(description = "funcValue")
    private String funcValue;

    @Schema(description = "type")
    private String type;

    @Schema(description = "sort")
    private Integer sort;

    @Schema(description = "propertyList")
    private List<FuncCommandEnumVo.Property> propertyList;

    @Schema(description = "disable")
    private Boolean disable;
    /**
     * This is a primitive, so it starts false, while the boxed disable field stays null until it
     * is set.
     */
    private boolean selectedFlag;

    /**
     * Sets only the code and value; every other field keeps its default.
     */
    public FuncCommandVo(String code, String value) {
      funcCode= code;
      funcValue = value;
    }
}
