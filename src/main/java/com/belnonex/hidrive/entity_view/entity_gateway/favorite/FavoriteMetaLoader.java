/*
 * Loads remote file metadata for a queue of favorite paths. Requests run on a private pool of ten
 * threads, and each result is delivered on the Android main thread. addPath queues paths, then
 * startLoading drains the queue, issuing one request per path and counting unfinished ones in
 * pending. When that count reaches zero the run ends, and the listener hears that all metadata is
 * loaded unless more paths were queued meanwhile. stopAndClear cancels the requests and empties
 * the queue.
 */
package com.belnonex.hidrive.entity_view.entity_gateway.favorite;

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.core.api.bll.meta.GetFileMetadataGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

class FavoriteMetaLoader {
    /**
     * Guarded by synchronizing on the list itself; addPath skips paths already queued.
     */
    private List<String> paths = new ArrayList<>();
    private volatile boolean loading = false;
    private FavoriteMetaLoaderListener listener = null;
    private final Scheduler scheduler = Schedulers.from(Executors.newFixedThreadPool(10));
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Counts requests not yet finished, plus one held by the start loop while it is submitting.
     */
    private final AtomicInteger pending = new AtomicInteger(0);

    private final ApiClientWrapper apiClientWrapper;

    public FavoriteMetaLoader(ApiClientWrapper apiClientWrapper) {
        this.apiClientWrapper = apiClientWrapper;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setListener(FavoriteMetaLoaderListener listener) {
        this.listener = listener;
    }

    void addPath(String path) {
        synchronized (paths) {
            if (!paths.contains(path)) {
                paths.add(path);
            }
        }
    }

    boolean startLoading() {
        if (isLoading()) {
            return false;
        }
        synchronized (paths) {
            if (paths.isEmpty()) {
                return false;
            }
        }
        // Set before start so the loop runs and any further startLoading call returns false until
        // the run ends.
        loading = true;
        disposable.clear();
        start();
        return true;
    }

    private void start() {
        // Called without a null check, so setListener must be called before startLoading.
        listener.onFavoritesLoad();
        // Held by the loop itself, so the run cannot end before every queued path is submitted.
        pending.incrementAndGet();
        while (loading) {
            final String path;
            synchronized (paths) {
                if (paths.isEmpty()) {
                    // Releases the loop's own count. If every request has already finished, this
                    // drops pending to zero and ends the run.
                    onRequestDone();
                    return;
                }
                pending.incrementAndGet();
                // Paths are taken from the end, so the most recently added path is requested
                // first; adding a, b, c requests c, then b, then a.
                path = paths.remove(paths.size() - 1);
            }
            disposable.add(
                    new GetFileMetadataGatewayFactoryImpl(apiClientWrapper)
                            .create(path)
                            .execute()
                            .subscribeOn(scheduler)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(fileInfo -> {
                                if (listener != null) {
                                    listener.onMetaLoaded(path, fileInfo);
                                }
                                onRequestDone();
                            },
                            e -> {
                                if (listener != null) {
                                    // A failure goes through the same callback, wrapped as a
                                    // result that carries the error.
                                    listener.onMetaLoaded(path, new DomainGatewayResult<>(e));
                                }
                                onRequestDone();
                            })
            );
        }
    }

    private void onRequestDone() {
        if (pending.decrementAndGet() == 0) {
            loading = false;
            synchronized (paths) {
                // Paths queued after the loop emptied the list end the run without
                // onAllMetaLoaded. Because loading is already false, a later startLoading can pick
                // them up.
                if (!paths.isEmpty()) {
                    return;
                }
            }
            if (listener != null) {
                listener.onAllMetaLoaded();
            }
        }
    }

    public void stopAndClear() {
        loading = false;
        disposable.clear();
        // Reset because cleared requests never reach onRequestDone, so their counts would
        // otherwise remain.
        pending.set(0);
        synchronized (paths) {
            paths.clear();
        }
    }

    interface FavoriteMetaLoaderListener {
        void onMetaLoaded(String path, DomainGatewayResult<RemoteFileInfo> result);
        void onFavoritesLoad();
        void onAllMetaLoaded();
    }
}
