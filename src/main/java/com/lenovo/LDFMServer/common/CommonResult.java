/*
 * Wraps a response in a numeric code, a data payload and a message. The error factories set the
 * code and message and leave data null, while success takes its code from
 * GlobalErrorCodeConstants.SUCCESS.
 */
package com.lenovo.LDFMServer.common;

import com.lenovo.LDFMServer.common.constants.GlobalErrorCodeConstants;

import java.io.Serializable;

import lombok.Data;

/**
 * 通用返回
 */
@Data
public class CommonResult<T> implements Serializable {

    private Integer code;

    private T data;

    private String msg;

    public static <T> CommonResult<T> error(Integer code, String message) {
        CommonResult<T> result = new CommonResult<>();
        result.code = code;
        result.msg = message;
        return result;
    }

    /**
     * Copies both parts of the ErrorCode, so the result carries the same code and message that the
     * ErrorCode holds.
     */
    public static <T> CommonResult<T> error(ErrorCode errorCode) {
        return error(errorCode.getCode(), errorCode.getMsg());
    }

    public static <T> CommonResult<T> success(T data) {
        CommonResult<T> result = new CommonResult<>();
        result.code = GlobalErrorCodeConstants.SUCCESS.getCode();
        result.data = data;
        // Set to an empty string rather than left null, so a success result built here always has
        // a message value.
        result.msg = "";
        return result;
    }

}
