/*
 * An immutable pair of a numeric code and a message, passed to CommonResult.error.
 */
package com.lenovo.LDFMServer.common;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 错误码对象
 */
@Data
@AllArgsConstructor
public class ErrorCode {

    private final Integer code;

    private final String msg;

}
