/*
 * Singleton gateway whose observable completes at once for each subscriber and never emits a
 * result.
 */
package com.sellalin.zuzik.itemsview.gateway.null_objects;

import com.sellalin.zuzik.itemsview.gateway.GatewayResult;
import com.sellalin.zuzik.itemsview.gateway.KeyValueGateway;

import rx.Observable;
import rx.Subscriber;

public class NullKeyValueGateway<K, V> implements KeyValueGateway<K, V> {

    private NullKeyValueGateway(){}

    /**
     * Raw type, so the one instance serves all key and value types.
     */
    private static final NullKeyValueGateway INSTANCE = new NullKeyValueGateway();

    public static <K, V> NullKeyValueGateway<K, V> getInstance(){
        return INSTANCE;
    }

    @Override
    public Observable<GatewayResult<K, V>> execute() {
        return Observable.create(new Observable.OnSubscribe<GatewayResult<K, V>>() {
            @Override
            public void call(Subscriber<? super GatewayResult<K, V>> subscriber) {
                // Skips onCompleted for a subscriber that has already unsubscribed; since nothing
                // is emitted, GatewaysQueueExecutor moves on through onCompleted alone.
                if (!subscriber.isUnsubscribed()){
                    subscriber.onCompleted();
                }
            }
        });
    }
}
