/*
 * Builds a ServiceException from an ErrorCode, keeping its code and filling each {} in its
 * message, in order, with the next parameter through Hutool's StrUtil.format.
 */
package com.lenovo.LDFMServer.utils.exception;

import cn.hutool.core.util.StrUtil;

import com.lenovo.LDFMServer.common.ErrorCode;
import com.lenovo.LDFMServer.common.ServiceException;

/**
 * {@link ServiceException} 工具类，消息中的 {} 依次由参数填充
 */
public class ServiceExceptionUtil {

    public static ServiceException exception(ErrorCode errorCode, Object... params) {
        return new ServiceException(errorCode.getCode(), StrUtil.format(errorCode.getMsg(), params));
    }

}
