/*
 * Loads a share link's thumbnail by giving the loader the file inside the share link. Each
 * resulting bitmap is paired with the share link entity itself rather than the file. The RxJava 2
 * stream is then adapted to the RxJava 1 observable that the gateway interface returns.
 */
package com.belnonex.hidrive.entity_view.external_resource_gateway;

import android.graphics.Bitmap;

import com.sellalin.zuzik.itemsview.gateway.GatewayResult;
import com.sellalin.zuzik.itemsview.gateway.KeyValueGateway;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailsLoader;

import hu.akarnokd.rxjava.interop.RxJavaInterop;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

class ShareLinkEntityThumbnailGateway implements KeyValueGateway<ShareLinkEntity, Bitmap> {
    private final ShareLinkEntity item;
    protected ThumbnailsLoader<FileInfo> thumbnailLoader;

    public ShareLinkEntityThumbnailGateway(final ShareLinkEntity shareLinkEntity, final ThumbnailsLoader<FileInfo> thumbnailsLoader) {
        item = shareLinkEntity;
        thumbnailLoader = thumbnailsLoader;
    }

    @Override
    public rx.Observable<GatewayResult<ShareLinkEntity, Bitmap>> execute() {
        // With thumbnails turned off in preferences, the stream completes without emitting and the
        // loader is never called.
        if (!PreferenceSettingsManager.showThumbnails()) {
            return rx.Observable.empty();
        }
        // Loading is subscribed on the io scheduler, but there is no observeOn here, so results
        // are not moved to the main thread. Any UI work must switch threads itself. BUFFER queues
        // emissions rather than dropping them.
        return RxJavaInterop.toV1Observable(thumbnailLoader.load(item.getFile())
                .map(bitmap -> new GatewayResult<>(
                        item,
                        bitmap))
                .toObservable()
                .subscribeOn(Schedulers.io()), BackpressureStrategy.BUFFER);
    }
}
