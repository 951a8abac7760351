/*
 * Derives one album's images from the full album list. Each subscription loads all albums through
 * a fresh album gateway, finds the album whose id matches and emits a copy of its image list. A
 * missing album becomes an AlbumDoesNotExistException. Errors and completion from the album stream
 * are passed on unchanged.
 */
package com.belnonex.hidrive.entity_view.entity_gateway.album_image;

import com.sellalin.zuzik.itemsview.gateway.Gateway;
import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.db.dal.GalleryImage;
import com.belnonex.hidrive.entity_view.entity_gateway.album.AlbumsGatewayFactory;
import com.belnonex.hidrive.entity_view.entity_gateway.album_image.exception.AlbumDoesNotExistException;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

class AlbumImagesGateway implements Gateway<List<GalleryImage>> {

    private final Album album;

    public AlbumImagesGateway(Album album) {
        this.album = album;
    }

    @Override
    public Observable<List<GalleryImage>> execute() {
        return Observable.create(new Observable.OnSubscribe<List<GalleryImage>>() {
            @Override
            public void call(final Subscriber<? super List<GalleryImage>> subscriber) {

                // The inner subscription runs independently of the outer subscriber, which is why
                // every forward checks isUnsubscribed first.
                new AlbumsGatewayFactory().create().execute().subscribe(new Subscriber<List<Album>>() {
                    @Override
                    public void onNext(List<Album> albums) {
                        for (Album alb : albums) {
                            // Matching compares ids with equals, so an album with id 7 matches a
                            // listed album whose id equals 7 even if it is a different object.
                            if (alb.getId().equals(album.getId())) {
                                if (!subscriber.isUnsubscribed()) {
                                    // The copy gives the subscriber its own list rather than the
                                    // album's.
                                    subscriber.onNext(new ArrayList<GalleryImage>(alb.getImages()));
                                }
                                return;
                            }
                        }
                        // Reached only when no listed album matched, which includes an empty album
                        // list.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(new AlbumDoesNotExistException(album));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(e);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onCompleted();
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }
}
