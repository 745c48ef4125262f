/*
 * Lombok-generated data holder pairing a value string with its define string.
 */
package com.lenovo.LDFMServer.entity.funcCommand;

import lombok.Data;

@Data
public class ArgsDef {
    private String value;
    private String define;
}
