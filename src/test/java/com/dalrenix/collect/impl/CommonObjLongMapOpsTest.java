/*
 * Checks CommonObjLongMapOps' two bulk helpers, containsAllEntries and putAll, with plain Map.of
 * maps and with HashObjLongMap as the second argument, and that passing one map as both arguments
 * throws IllegalArgumentException.
 */
package com.dalrenix.collect.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrenix.collect.impl.ObjLongMapExample.HashObjLongMap;

import java.util.Map;

import org.junit.jupiter.api.Test;

class CommonObjLongMapOpsTest {

    /**
     * Builds a map from alternating String keys and Long values; an odd count of arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    private static HashObjLongMap<String> map(Object... entries) {
        HashObjLongMap<String> map = new HashObjLongMap<>();
        for (int i = 0; i < entries.length; i += 2) {
            map.put((String) entries[i], (Long) entries[i + 1]);
        }
        return map;
    }

    @Test
    void containsAllEntries() {
        HashObjLongMap<String> map = map("a", 1L, "b", 2L);
        assertTrue(CommonObjLongMapOps.containsAllEntries(map, Map.of("a", 1L)));
        assertFalse(CommonObjLongMapOps.containsAllEntries(map, Map.of("a", 2L)));
        assertTrue(CommonObjLongMapOps.containsAllEntries(map, map("b", 2L)));
        assertFalse(CommonObjLongMapOps.containsAllEntries(map, map("c", 3L)));
        // Direction matters: the first map must hold every entry of the second, and {a=1} lacks
        // b=2.
        assertFalse(CommonObjLongMapOps.containsAllEntries(map("a", 1L), map));
    }

    @Test
    void putAll() {
        HashObjLongMap<String> map = map("a", 1L);
        // An existing key is overwritten: a goes from 1 to 5.
        CommonObjLongMapOps.putAll(map, Map.of("a", 5L, "b", 2L));
        CommonObjLongMapOps.putAll(map, map("c", 3L));
        assertEquals(Map.of("a", 5L, "b", 2L, "c", 3L), map);
    }

    @Test
    void aMapIsNotItsOwnAnother() {
        HashObjLongMap<String> map = map("a", 1L);
        assertThrows(IllegalArgumentException.class, () -> CommonObjLongMapOps.containsAllEntries(map, map));
        assertThrows(IllegalArgumentException.class, () -> CommonObjLongMapOps.putAll(map, map));
    }
}
