/*
 * Loads a gallery image for a picture preview and reports the result to the view and an optional
 * callback. loadImage cancels earlier work, shows a placeholder when nothing is cached, runs the
 * loader on the io scheduler and delivers results on the main thread; subclasses decide what
 * loaded bitmaps and errors mean. When the network is down, a watcher calls reloadImage once the
 * device is online again. All subscriptions share one CompositeDisposable, so clear, a new load or
 * a reconnect cancels everything pending.
 */
package com.belnonex.hidrive.core.activity.pictureviewer.loadablepreview;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.belnonex.hidrive.core.activity.pictureviewer.interfaces.ILoadablePicturePreview;
import com.belnonex.hidrive.core.activity.pictureviewer.interfaces.IPicturePreview;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;
import com.belnonex.hidrive.core.exception.FileIsNotFullyCachedException;
import com.belnonex.hidrive.core.mvp.base.Presenter;
import com.belnonex.hidrive.core.receiver.NetworkStateChangeObserver;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.utils.network.NetworkStateBundle;
import com.belnonex.hidrive.core.views.pictureviewer.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

public abstract class LoadablePicturePreviewPresenter<T extends ImageLoader> extends Presenter<IPicturePreview> implements
        ILoadablePicturePreviewPresenter {

    private final NetworkStateChangeObserver networkStateChangeObserver;
    private final Availability networkAvailability;
    /**
     * Holds the load and the network watcher together; clear() on it disposes both but keeps the
     * container usable for the next load.
     */
    private final CompositeDisposable compositeDisposable;
    protected final T imageLoader;
    /**
     * setImage reads its path without a null check, so it must be set before setImage runs.
     */
    protected IGalleryInfo imageFile;
    protected ILoadablePicturePreview callBack;

    public LoadablePicturePreviewPresenter(T imageLoader, Availability networkAvailability,
                                           NetworkStateChangeObserver networkStateChangeObserver) {
        this.imageLoader = imageLoader;
        this.networkAvailability = networkAvailability;
        this.networkStateChangeObserver = networkStateChangeObserver;
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void clear() {
        unsubscribeSubscriptions();
    }

    protected abstract boolean hasCachedFile();

    protected final void loadImage(final IGalleryInfo loadGalleryImage) {
        // Cancelling first means only the newest load can update the view.
        unsubscribeSubscriptions();
        if (!networkAvailability.available()) {
            // The network watcher is added only when offline, and it lives in the same disposable
            // as the load.
            subscribeToNetworkChanges();
        }
        // With a cached file available the current display stays instead of switching to the
        // placeholder.
        if (!hasCachedFile()) {
            getView().setPlaceholderVisibility(View.VISIBLE);
        }
        compositeDisposable.add(imageLoader.loadImage(loadGalleryImage).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                               @Override
                               public void accept(Bitmap bitmap) throws Exception {
                                   onImageLoaded(bitmap);
                                   if (callBack != null) {
                                       // The callback receives the imageFile field, not the
                                       // loadGalleryImage argument of this load.
                                       callBack.imageWasSet(imageFile);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // A partly cached file is retried by starting the whole load
                                   // again, once per such error; other failures go to
                                   // onImageLoadingError, and both cases are logged.
                                   if (throwable instanceof FileIsNotFullyCachedException) {
                                       clear();
                                       loadImage(loadGalleryImage);
                                   } else {
                                       onImageLoadingError();
                                   }
                                   Log.e(LoadablePicturePreviewPresenter.class.getSimpleName(), throwable.toString());
                               }
                           }
                ));
    }

    protected abstract void onImageLoaded(Bitmap bitmap);

    protected abstract void onImageLoadingError();

    private void subscribeToNetworkChanges() {
        compositeDisposable.add(networkStateChangeObserver.stateObservable().filter(new Predicate<NetworkStateBundle>() {
            @Override
            public boolean test(NetworkStateBundle networkStateBundle) throws Exception {
                return networkStateBundle.isOnline();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<NetworkStateBundle>() {
            @Override
            public void accept(NetworkStateBundle networkStateBundle) {
                // Going online disposes the pending load and this watcher before reloadImage, so
                // whatever reloadImage starts replaces them.
                unsubscribeSubscriptions();
                reloadImage(callBack);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Log.e(LoadablePicturePreviewPresenter.class.getSimpleName(), String.valueOf(throwable.getMessage()));
            }
        }));
    }

    private void unsubscribeSubscriptions() {
        compositeDisposable.clear();
    }

    protected final void setImage(Bitmap bitmap, String path) {
        // A bitmap for a path other than the current imageFile is ignored; a null bitmap for the
        // current path shows the error placeholder instead.
        if (path.equals(imageFile.getPath())) {
            if (bitmap != null) {
                getView().setImageBitmap(bitmap);
                getView().setPlaceholderVisibility(View.INVISIBLE);
            } else {
                getView().showErrorPlaceholder();
            }
        }
    }
}
