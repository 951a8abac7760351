/*
 * Callback that receives one key and value GatewayResult.
 */
package com.sellalin.zuzik.itemsview.gateway;

public interface GatewayResultListener<K, V> {

    void onResult(GatewayResult<K, V> result);
}
