/*
 * Singleton factory whose create methods both return the shared NullGateway; the range arguments
 * are ignored.
 */
package com.sellalin.zuzik.itemsview.gateway.null_objects;

import com.sellalin.zuzik.itemsview.gateway.Gateway;
import com.sellalin.zuzik.itemsview.gateway.GatewayFactory;

public class NullGatewayFactory<T> implements GatewayFactory<T> {

    private NullGatewayFactory() {

    }

    /**
     * Raw type, so one instance serves every type parameter through getInstance's unchecked
     * conversion.
     */
    private static final NullGatewayFactory INSTANCE = new NullGatewayFactory();

    public static <T> NullGatewayFactory<T> getInstance() {
        return INSTANCE;
    }

    @Override
    public Gateway<T> create() {
        return NullGateway.getInstance();
    }

    @Override
    public Gateway<T> create(int startPosition, int itemsCount) {
        return NullGateway.getInstance();
    }
}
