package com.dalrenix.collect.map;

import com.dalrenix.function.ObjLongConsumer;
import com.dalrenix.function.ObjLongPredicate;

import java.util.Map;

/**
 * A map from objects to long values.
 */
public interface ObjLongMap<K> extends Map<K, Long> {

    /**
     * How this map compares its keys; two maps with equal key equivalences treat keys alike.
     */
    Object keyEquivalence();

    /**
     * Calls predicate on each entry until it returns false; true if it never did.
     */
    boolean forEachWhile(ObjLongPredicate<? super K> predicate);

    void forEach(ObjLongConsumer<? super K> action);
}
