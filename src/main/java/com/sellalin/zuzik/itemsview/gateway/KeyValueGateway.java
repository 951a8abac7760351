package com.sellalin.zuzik.itemsview.gateway;

import rx.Observable;

public interface KeyValueGateway<K, V> {

    Observable<GatewayResult<K, V>> execute();

}
