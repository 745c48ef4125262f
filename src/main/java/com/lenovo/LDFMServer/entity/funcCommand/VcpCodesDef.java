/*
 * Describes one code with its name, modelArgType, FeatureIndex extendData and nested ModelArgDef
 * list.
 */
package com.lenovo.LDFMServer.entity.funcCommand;

import java.util.List;

import lombok.Data;

@Data
public class VcpCodesDef {
    private String code;
    private String name;
    private String modelArgType;
    private FeatureIndex extendData;
    private List<ModelArgDef> modelArgDef;
}
