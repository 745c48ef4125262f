/*
 * Wraps Set.of, so the set is immutable and a null or duplicate element throws.
 */
package com.lenovo.LDFMServer.utils.collection;

import java.util.Set;

/**
 * Set 工具类
 */
public class SetUtils {

    @SafeVarargs
    public static <T> Set<T> asSet(T... objs) {
        return Set.of(objs);
    }

}
