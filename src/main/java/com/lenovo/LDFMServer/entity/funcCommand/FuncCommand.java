package com.lenovo.LDFMServer.entity.funcCommand;

import lombok.Data;

/**
 * The VCP code definitions read from static/VCPCodeDef.json.
 */
@Data
public class FuncCommand {
    private FuncData data;
}
