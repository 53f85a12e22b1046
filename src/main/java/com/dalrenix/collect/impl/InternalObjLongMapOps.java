package com.dalrenix.collect.impl;

import com.dalrenix.collect.map.ObjLongMap;

/**
 * The map that CommonObjLongMapOps works on; the caller of this library implements it.
 */
public interface InternalObjLongMapOps<K> extends ObjLongMap<K> {

    long sizeAsLong();

    /**
     * Makes room for at least minSize entries.
     */
    void ensureCapacity(long minSize);

    boolean containsEntry(Object key, long value);

    /**
     * Puts the entry without returning the previous value.
     */
    void justPut(K key, long value);

    /**
     * True if map holds every entry of this map.
     */
    boolean allEntriesContainingIn(InternalObjLongMapOps<?> map);

    /**
     * Puts every entry of this map into map.
     */
    void reversePutAllTo(InternalObjLongMapOps<? super K> map);
}
