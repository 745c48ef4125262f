/*
 * An unchecked exception that carries a numeric code along with its message. The message is kept
 * both in RuntimeException and in this class's own field.
 */
package com.lenovo.LDFMServer.common;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 业务逻辑异常
 */
@Data
@EqualsAndHashCode(callSuper = true)
public final class ServiceException extends RuntimeException {

    private Integer code;

    private String message;

    public ServiceException(Integer code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

}
