package com.belnonex.hidrive.core.utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class WeakReferenceStorage<K,V> {
    /**
     * The map is static, so every subclass and instance shares one cache. Equal keys from
     * different subclasses get the same value.
     */
    private static HashMap<Object, WeakReference<Object>> objectsHash = new HashMap<Object, WeakReference<Object>>();

    protected abstract V createValueForKey(K key);

    public V get(K key) {
        if (objectsHash.containsKey(key)) {
            // The earlier value was garbage-collected, so it is created again.
            if (objectsHash.get(key).get() == null) {
                objectsHash.put(key, new WeakReference<Object>(createValueForKey(key)));
            }
        } else {
            objectsHash.put(key, new WeakReference<Object>(createValueForKey(key)));
        }
        return (V)objectsHash.get(key).get();
    }

}
