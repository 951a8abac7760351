package com.sellalin.zuzik.itemsview.gateway;

public interface KeyValueGatewayFactory<K, V> {

    KeyValueGateway<K, V> create(K key);


}
