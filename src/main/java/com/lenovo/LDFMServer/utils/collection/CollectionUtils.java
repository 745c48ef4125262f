/*
 * Maps a collection into a set through a function, dropping null results and duplicates; a null
 * collection throws NullPointerException.
 */
package com.lenovo.LDFMServer.utils.collection;

import java.util.Collection;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Collection 工具类
 */
public class CollectionUtils {

    public static <T, U> Set<U> convertSet(Collection<T> from, Function<T, U> func) {
        return from.stream().map(func).filter(java.util.Objects::nonNull).collect(Collectors.toSet());
    }

}
