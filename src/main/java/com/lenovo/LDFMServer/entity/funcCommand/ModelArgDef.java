/*
 * Holds an argsPlaceholder string and the ArgsDef entries listed under it.
 */
package com.lenovo.LDFMServer.entity.funcCommand;

import java.util.List;

import lombok.Data;

@Data
public class ModelArgDef {
    private String argsPlaceholder;
    private List<ArgsDef> argsDef;
}
