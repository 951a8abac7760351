/*
 * Singleton factory that returns the shared NullKeyValueGateway for every key, so each load ends
 * with no value.
 */
package com.sellalin.zuzik.itemsview.gateway.null_objects;

import com.sellalin.zuzik.itemsview.gateway.KeyValueGateway;
import com.sellalin.zuzik.itemsview.gateway.KeyValueGatewayFactory;

public class NullKeyValueGatewayFactory<K, V> implements KeyValueGatewayFactory<K, V>{

    private NullKeyValueGatewayFactory() {

    }

    /**
     * One raw instance serves all type parameters, and the gateway it returns holds no state.
     */
    private static final NullKeyValueGatewayFactory INSTANCE = new NullKeyValueGatewayFactory();

    public static <K, V> NullKeyValueGatewayFactory<K, V> getInstance(){
        return INSTANCE;
    }

    @Override
    public KeyValueGateway<K, V> create(K key) {
        return NullKeyValueGateway.getInstance();
    }
}
