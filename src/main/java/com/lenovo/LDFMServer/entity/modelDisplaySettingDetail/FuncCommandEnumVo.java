/*
 * Describes one display function: its code, name, description, type and sort position, plus its
 * selectable values as code and name pairs in propertyList.
 */
package com.lenovo.LDFMServer.entity.modelDisplaySettingDetail;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
@Schema(description = "model display - function attribute VO")
public class FuncCommandEnumVo {

    @Schema(description = "code")
    private String code;

    @Schema(description = "name")
    private String name;

    @Schema(description = "desc")
    private String desc;

    @Schema(description = "type")
    private String type;

    @Schema(description = "sort")
    private Integer sort;

    /**
     * Each Property is one selectable value of the function, a code paired with its display name.
     */
    @Schema(description = "propertyList")
    private List<Property> propertyList;

    @Data
    @Schema(description = "function attribute value")
    public static class Property {

        @Schema(description = "code")
        private String code;

        @Schema(description = "name")
        private String name;
    }
}
