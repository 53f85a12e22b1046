/*
 * Gives a map's size as a long: sizeAsLong() for InternalObjLongMapOps maps, size() for any other.
 */
package com.dalrenix.collect.impl;

import java.util.Map;

public final class Containers {

    public static long sizeAsLong(Map<?, ?> map) {
        if (map instanceof InternalObjLongMapOps) {
            return ((InternalObjLongMapOps<?>) map).sizeAsLong();
        }
        return map.size();
    }

    private Containers() {}
}
