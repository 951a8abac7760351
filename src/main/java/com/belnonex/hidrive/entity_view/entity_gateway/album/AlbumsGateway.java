/*
 * Wraps a callback-based album request in an RxJava 1 Observable, one request per subscription.
 * Each subscription installs a listener on the gateway's controller and then triggers the request.
 * A success becomes one onNext followed by onCompleted, and a failure becomes onError. The work is
 * subscribed on the io scheduler.
 */
package com.belnonex.hidrive.entity_view.entity_gateway.album;

import com.sellalin.zuzik.itemsview.gateway.Gateway;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.bll.album.RequestAlbumsController;
import com.belnonex.hidrive.bll.album.listener.RequestAlbumControllerListener;
import com.belnonex.hidrive.db.dal.Album;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

class AlbumsGateway implements Gateway<List<Album>> {

    private final RequestAlbumsController requestAlbumsController;

    public AlbumsGateway() {
        // The controller is built once per gateway and reused by every subscription to execute.
        this.requestAlbumsController = new RequestAlbumsController(AppContextWrapper.create().getContext());
    }

    @Override
    public Observable<List<Album>> execute() {
        return Observable.create(new Observable.OnSubscribe<List<Album>>() {
            @Override
            public void call(final Subscriber<? super List<Album>> subscriber) {
                // The listener is set before requestAlbums is called, so a callback that fires at
                // once still reaches this subscriber.
                requestAlbumsController.setListener(new RequestAlbumControllerListener() {
                    @Override
                    public void onGetAlbumsSuccessfully(List<Album> albums) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(albums);
                        }
                        // Checked again because the subscriber may unsubscribe while handling
                        // onNext.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onErrorGettingAlbums(String errorMessage) {
                        if (!subscriber.isUnsubscribed()) {
                            // Only the message is kept, wrapped in a plain Exception.
                            subscriber.onError(new Exception(errorMessage));
                        }
                    }
                });
                requestAlbumsController.requestAlbums();
            }
        }).subscribeOn(Schedulers.io());
    }
}
