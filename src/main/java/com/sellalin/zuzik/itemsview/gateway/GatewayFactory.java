/*
 * Creates gateways, either plain or for a start position and count.
 */
package com.sellalin.zuzik.itemsview.gateway;

public interface GatewayFactory<T> {

    Gateway<T> create();
    Gateway<T> create(int startPosition, int itemsCount);
}
