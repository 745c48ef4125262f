/*
 * Plain Lombok pair of a numeric code and a display name, with no-argument and all-argument
 * constructors.
 */
package com.lenovo.LDFMServer.enums;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 枚举项：编码与名称
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class EnumBean {

    private Long code;

    private String name;

}
