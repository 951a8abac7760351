/*
 * Caches values by key through weak references, building a value with createValueForKey when the
 * key is new or its value was collected.
 */
package com.belnonex.hidrive.core.utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class WeakReferenceStorage<K,V> {
    /**
     * Static, so one map is shared by all instances and subclasses; keys from different subclasses
     * meet in it.
     */
    private static HashMap<Object, WeakReference<Object>> objectsHash = new HashMap<Object, WeakReference<Object>>();

    protected abstract V createValueForKey(K key);

    public V get(K key) {
        Object value = null;
        if (objectsHash.containsKey(key)) {
            value = objectsHash.get(key).get();
            if (value == null) {
                value = createValueForKey(key);
                objectsHash.put(key, new WeakReference<Object>(value));
            }
        } else {
            value = createValueForKey(key);
            objectsHash.put(key, new WeakReference<Object>(value));
        }
        return (V)value;
    }

}
