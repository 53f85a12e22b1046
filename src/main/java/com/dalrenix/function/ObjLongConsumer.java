/*
 * Callback that receives a key and its value as a primitive long.
 */
package com.dalrenix.function;

public interface ObjLongConsumer<T> {

    void accept(T key, long value);
}
