package com.sellalin.zuzik.itemsview.gateway;

/**
 * A value loaded for a key, e.g. the thumbnail of an item.
 */
public class GatewayResult<K, V> {
    private final K key;
    private final V value;

    public GatewayResult(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
