/*
 * Turns one item into a stream of item and bitmap pairs by delegating to a ThumbnailsLoader for
 * that item type. Work runs on the io scheduler and results are delivered on the Android main
 * thread. The RxJava 2 stream is converted to the RxJava 1 observable the gateway interface
 * requires.
 */
package com.belnonex.hidrive.entity_view.external_resource_gateway;

import android.graphics.Bitmap;

import com.sellalin.zuzik.itemsview.gateway.GatewayResult;
import com.sellalin.zuzik.itemsview.gateway.KeyValueGateway;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailsLoader;

import hu.akarnokd.rxjava.interop.RxJavaInterop;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

class ThumbnailGateway<Item> implements KeyValueGateway<Item, Bitmap> {
    private final Item item;
    protected ThumbnailsLoader<Item> thumbnailLoader;

    public ThumbnailGateway(Item item, ThumbnailsLoader<Item> thumbnailLoader) {
        this.item = item;
        this.thumbnailLoader = thumbnailLoader;
    }

    @Override
    public rx.Observable<GatewayResult<Item, Bitmap>> execute() {
        // When the thumbnails preference is off, an empty observable is returned and no load is
        // started.
        if (!PreferenceSettingsManager.showThumbnails()) {
            return rx.Observable.empty();
        }
        // observeOn after subscribeOn means loading happens off the main thread while subscribers
        // receive results on it. BUFFER applies to the RxJava 1 conversion, queuing results for
        // slow subscribers.
        return RxJavaInterop.toV1Observable(thumbnailLoader.load(item)
                .map(bitmap -> new GatewayResult<>(
                                item,
                                bitmap))
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), BackpressureStrategy.BUFFER);
    }
}
