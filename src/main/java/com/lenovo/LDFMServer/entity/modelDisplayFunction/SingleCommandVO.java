/*
 * Pairs a command string with two lists of Long ids. Lombok @Data generates getters, setters,
 * equals, hashCode and toString.
 */
package com.lenovo.LDFMServer.entity.modelDisplayFunction;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
@Schema(description = "SingleCommandVO - ModelDisplayFunction Response VO")
public class SingleCommandVO {

    @Schema(description = "idList")
    private List<Long> idList;

    @Schema(description = "groupIdList")
    private List<Long> groupIdList;


    /**
     * Plain String with no format declared here.
     */
    @Schema(description = "command")
    private String command;

}
