/*
 * Top of the nesting: a model string with its VcpCodesDef list.
 */
package com.lenovo.LDFMServer.entity.funcCommand;

import java.util.List;

import lombok.Data;

@Data
public class FuncData {
    private String model;
    private List<VcpCodesDef> vcpCodesDef;
}
