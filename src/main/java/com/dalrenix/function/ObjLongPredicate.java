/*
 * Yes-or-no test on a key and its value as a primitive long.
 */
package com.dalrenix.function;

public interface ObjLongPredicate<T> {

    boolean test(T key, long value);
}
