/*
 * Static helpers that a primitive object-to-long map delegates to for bulk containment checks and
 * bulk insertion against any java.util.Map. Each method first rejects a map passed to itself. It
 * then picks a path by the other map's type. An internal ops map gets a reversed call so it can
 * walk its own storage. Other ObjLongMap instances are walked with primitive key and long
 * callbacks. Plain maps go through boxed entry iteration.
 */
package com.dalrenix.collect.impl;

import com.dalrenix.collect.map.ObjLongMap;
import com.dalrenix.function.ObjLongConsumer;
import com.dalrenix.function.ObjLongPredicate;

import java.util.Map;

public final class CommonObjLongMapOps {

    public static boolean containsAllEntries(InternalObjLongMapOps<?> map, Map<?, ?> another) {
        if (map == another) {
            throw new IllegalArgumentException();
        }

        if (another instanceof ObjLongMap) {
            ObjLongMap m2 = (ObjLongMap) another;
            if (m2.keyEquivalence().equals(map.keyEquivalence())) {
                // When both maps use the same key equivalence, a larger other map must hold a key
                // this map lacks, so the answer is false without scanning.
                if (map.size() < m2.size()) {
                    return false;
                }
                if (m2 instanceof InternalObjLongMapOps) {
                    return ((InternalObjLongMapOps) m2).allEntriesContainingIn(map);
                }
            }
            // This path is also taken when the key equivalences differ: each key and primitive
            // value of m2 is tested with containsEntry, with no boxing.
            return m2.forEachWhile(new ObjLongPredicate() {
                @Override
                public boolean test(Object key, long value) {
                    return map.containsEntry(key, value);
                }
            });
        }

        for (Map.Entry<?, ?> e : another.entrySet()) {
            // Each value is cast to Long, so a value of another type throws ClassCastException.
            if (!map.containsEntry(e.getKey(), (Long) e.getValue())) {
                return false;
            }
        }
        return true;
    }

    public static <K> void putAll(InternalObjLongMapOps<K> map,
            Map<? extends K, ? extends Long> another) {
        if (map == another) {
            throw new IllegalArgumentException();
        }

        // Capacity is reserved once for the sum of both sizes, which is the worst case where no
        // keys overlap.
        long maxPossibleSize = map.sizeAsLong() + Containers.sizeAsLong(another);
        map.ensureCapacity(maxPossibleSize);

        if (another instanceof ObjLongMap) {
            if (another instanceof InternalObjLongMapOps) {
                ((InternalObjLongMapOps) another).reversePutAllTo(map);
            } else {
                ((ObjLongMap) another).forEach(new ObjLongConsumer<K>() {
                    @Override
                    public void accept(K key, long value) {
                        map.justPut(key, value);
                    }
                });
            }
        } else {
            for (Map.Entry<? extends K, ? extends Long> e : another.entrySet()) {
                map.justPut(e.getKey(), e.getValue());
            }
        }
    }

    private CommonObjLongMapOps() {}
}
