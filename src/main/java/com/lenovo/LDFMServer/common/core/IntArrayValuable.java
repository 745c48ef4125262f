package com.lenovo.LDFMServer.common.core;

/**
 * 可返回 int 数组的接口
 *
 */
public interface IntArrayValuable {

    /**
     * Returns the allowed int values of the implementing type.
     */
    int[] array();

}
