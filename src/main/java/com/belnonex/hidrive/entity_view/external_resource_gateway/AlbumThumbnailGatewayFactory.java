/*
 * Produces album thumbnail gateways by reusing the per-image thumbnail gateway. create picks one
 * image from the album, and on subscription mapImageGatewayToAlbumGateway loads its bitmap and
 * re-emits each result keyed by the album instead. Albums without images get the
 * NullKeyValueGateway instance.
 */
package com.belnonex.hidrive.entity_view.external_resource_gateway;

import android.graphics.Bitmap;

import com.sellalin.zuzik.itemsview.gateway.GatewayResult;
import com.sellalin.zuzik.itemsview.gateway.KeyValueGateway;
import com.sellalin.zuzik.itemsview.gateway.KeyValueGatewayFactory;
import com.sellalin.zuzik.itemsview.gateway.null_objects.NullKeyValueGateway;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailSize;
import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.db.dal.GalleryImage;
import com.belnonex.hidrive.utils.thumbnails.AlbumImageThumbnailsLoader;

import java.util.Collection;

import rx.Observable;
import rx.Subscriber;

public class AlbumThumbnailGatewayFactory implements KeyValueGatewayFactory<Album, Bitmap> {

    private final ThumbnailSize thumbnailSize;

    public AlbumThumbnailGatewayFactory(ThumbnailSize thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
    }

    @Override
    public KeyValueGateway<Album, Bitmap> create(Album item) {
        // The collection's iterator order decides which image represents the album; for an ordered
        // collection that is its first element.
        Collection<GalleryImage> images = item.getImages();
        if (!images.isEmpty()) {
            final GalleryImage image = images.iterator().next(); //NOTE: just take away the first image
            final Album album = item;
            // Nothing is loaded until the returned observable is subscribed, and each subscription
            // builds a fresh image gateway and loader.
            return new KeyValueGateway<Album, Bitmap>() {
                @Override
                public Observable<GatewayResult<Album, Bitmap>> execute() {
                    return Observable.create(new Observable.OnSubscribe<GatewayResult<Album, Bitmap>>() {
                        @Override
                        public void call(final Subscriber<? super GatewayResult<Album, Bitmap>> subscriber) {
                            mapImageGatewayToAlbumGateway(subscriber, image, album);
                        }
                    });
                }
            };
        } else {
            // Albums with no images get NullKeyValueGateway's instance, so no image loader is ever
            // created for them.
            return NullKeyValueGateway.getInstance();
        }
    }

    private void mapImageGatewayToAlbumGateway(
            final Subscriber<? super GatewayResult<Album, Bitmap>> subscriber,
            final GalleryImage image,
            final Album album) {
        ThumbnailGateway<GalleryImage> imageGateway = new ThumbnailGateway<>
                (image, new AlbumImageThumbnailsLoader(
                        AppContextWrapper.create().getContext(),
                        thumbnailSize.getWidth(),
                        thumbnailSize.getHeight()));
        // Adding the inner subscription to the outer subscriber ties their lifetimes:
        // unsubscribing from the album stream also unsubscribes from the image load.
        subscriber.add(imageGateway.execute().subscribe(new Subscriber<GatewayResult<GalleryImage, Bitmap>>() {
            @Override
            public void onNext(GatewayResult<GalleryImage, Bitmap> galleryImageBitmapGatewayResult) {
                // Only the bitmap is carried over; the key changes from the gallery image to the
                // album so consumers can match results to album items.
                subscriber.onNext(new GatewayResult<>(album, galleryImageBitmapGatewayResult.getValue()));
            }

            @Override
            public void onError(Throwable e) {
                // Errors and completion pass through unchanged, so the album stream ends exactly
                // when the image stream does.
                subscriber.onError(e);
            }

            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }
        }));
    }
}
