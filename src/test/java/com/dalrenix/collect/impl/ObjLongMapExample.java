/*
 * Implements InternalObjLongMapOps on top of HashMap<K, Long> and demonstrates it. forEachWhile
 * and forEach walk entrySet; the bulk hooks allEntriesContainingIn and reversePutAllTo are built
 * on them and call the other map's containsEntry or justPut. main then runs
 * CommonObjLongMapOps.containsAllEntries and putAll on small maps.
 */
package com.dalrenix.collect.impl;

import com.dalrenix.function.ObjLongConsumer;
import com.dalrenix.function.ObjLongPredicate;

import java.util.HashMap;
import java.util.Map;

/**
 * How a caller of this library hands its own map to CommonObjLongMapOps.
 */
public class ObjLongMapExample {

    /**
     * A caller's map: a HashMap of Long values that offers the operations the helpers need.
     */
    public static class HashObjLongMap<K> extends HashMap<K, Long> implements InternalObjLongMapOps<K> {

        @Override
        public Object keyEquivalence() {
            // Every HashObjLongMap returns this same string, so all of them report equal key
            // equivalence.
            return "equals";
        }

        @Override
        public boolean forEachWhile(ObjLongPredicate<? super K> predicate) {
            for (Map.Entry<K, Long> e : entrySet()) {
                // Each value is unboxed here, so an entry put with a null Long throws
                // NullPointerException.
                if (!predicate.test(e.getKey(), e.getValue())) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void forEach(ObjLongConsumer<? super K> action) {
            for (Map.Entry<K, Long> e : entrySet()) {
                action.accept(e.getKey(), e.getValue());
            }
        }

        @Override
        public long sizeAsLong() {
            return size();
        }

        /**
         * Empty, because HashMap resizes itself as entries are added.
         */
        @Override
        public void ensureCapacity(long minSize) {
        }

        @Override
        public boolean containsEntry(Object key, long value) {
            Long mapped = get(key);
            // get gives null for an absent key, and the null check turns that into false before
            // any unboxing.
            return mapped != null && mapped == value;
        }

        @Override
        public void justPut(K key, long value) {
            put(key, value);
        }

        @Override
        public boolean allEntriesContainingIn(InternalObjLongMapOps<?> map) {
            // Stops at the first entry that map lacks; an empty map gives true.
            return forEachWhile(new ObjLongPredicate<K>() {
                @Override
                public boolean test(K key, long value) {
                    return map.containsEntry(key, value);
                }
            });
        }

        @Override
        public void reversePutAllTo(InternalObjLongMapOps<? super K> map) {
            // Entries already in map under the same key are overwritten.
            forEach(new ObjLongConsumer<K>() {
                @Override
                public void accept(K key, long value) {
                    map.justPut(key, value);
                }
            });
        }
    }

    /**
     * Expected run: containsAllEntries gives true for {apples=3} and false for {plums=7}; putAll
     * then sets apples to 4 and adds plums=7.
     */
    public static void main(String[] args) {
        HashObjLongMap<String> map = new HashObjLongMap<>();
        map.put("apples", 3L);
        map.put("pears", 5L);

        Map<String, Long> plain = new HashMap<>();
        plain.put("apples", 3L);
        System.out.println(map + " contains all entries of " + plain + ": "
                + CommonObjLongMapOps.containsAllEntries(map, plain));

        HashObjLongMap<String> another = new HashObjLongMap<>();
        another.put("plums", 7L);
        System.out.println(map + " contains all entries of " + another + ": "
                + CommonObjLongMapOps.containsAllEntries(map, another));

        plain.put("apples", 4L);
        CommonObjLongMapOps.putAll(map, plain);
        System.out.println("after putAll of " + plain + ": " + map);
        CommonObjLongMapOps.putAll(map, another);
        System.out.println("after putAll of " + another + ": " + map);
    }
}
