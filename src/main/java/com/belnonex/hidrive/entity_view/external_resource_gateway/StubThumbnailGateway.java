/*
 * Emits one fixed platform icon bitmap for the given item after a one-second delay on the io
 * scheduler, then completes. The item is echoed back as the result key, so callers receive the
 * same key they supplied.
 */
package com.belnonex.hidrive.entity_view.external_resource_gateway;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sellalin.zuzik.itemsview.gateway.GatewayResult;
import com.sellalin.zuzik.itemsview.gateway.KeyValueGateway;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

class StubThumbnailGateway<K> implements KeyValueGateway<K, Bitmap> {

    private final Context context;
    private final K item;

    public StubThumbnailGateway(Context context, K item) {
        this.context = context;
        this.item = item;
    }

    @Override
    public Observable<GatewayResult<K, Bitmap>> execute() {
        return Observable.create(new Observable.OnSubscribe<GatewayResult<K, Bitmap>>() {
            @Override
            public void call(Subscriber<? super GatewayResult<K, Bitmap>> subscriber) {
                try {
                    // An interrupt ends the wait early and is swallowed, so the bitmap is still
                    // emitted afterward.
                    TimeUnit.SECONDS.sleep(1); //NOTE: simulate a loading delay
                } catch (InterruptedException e) {
                    //NOTE: do nothing
                }
                // The bitmap is decoded only inside this check, so a subscriber that left during
                // the sleep causes neither a decode nor a completion signal.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(new GatewayResult<>(item, getBitmap()));
                }
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    private Bitmap getBitmap() {
        // Each call decodes the resource anew; nothing is cached between subscriptions.
        return BitmapFactory.decodeResource(context.getResources(), android.R.drawable.ic_delete);
    }
}
