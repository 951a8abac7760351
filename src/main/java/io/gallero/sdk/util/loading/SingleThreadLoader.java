/*
 * Runs a subclass's doInBackground on one worker thread shared by every instance of this loader,
 * and hands the result back to the thread that built the loader. onForceLoad cancels any pending
 * future, bumps loadId and submits the task. The task posts its result through the handler, and it
 * is kept only if loadId has not changed since the task read it. onReset and a later forceLoad
 * therefore make an older result stale. onStartLoading redelivers cached data and starts a new
 * load only when the content changed or nothing is cached or pending.
 */
package io.gallero.sdk.util.loading;

import android.content.Context;
import android.content.Loader;
import android.os.Handler;

import io.gallero.sdk.util.log.Logger;
import io.gallero.sdk.util.log.LoggerProvider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public abstract class SingleThreadLoader<D> extends Loader<D> {

    /**
     * Created with the constructing thread's Looper, so completion runs on that thread, normally
     * the UI thread.
     */
    private final Handler handler = new Handler();
    private final Logger logger = LoggerProvider.getLogger();
    /**
     * Static, so loads from all loaders queue on one thread and run one at a time in submission
     * order.
     */
    private static ExecutorService executor;
    private Future future;
    private D data;
    /**
     * Volatile because the worker thread reads it while the handler thread increments it.
     */
    private volatile int loadId;

    private Runnable loadDataTask = new Runnable() {
        public void run() {
            // Captured before the work starts. For example, if id is 3 and onReset raises loadId
            // to 4 during doInBackground, the posted check fails and the result is dropped.
            final int id = loadId;
            final D result = doInBackground();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (id == loadId) {
                        dispatchOnLoadComplete(result);
                    }
                }
            });
        }
    };

    public SingleThreadLoader(Context context) {
        super(context);

        // Class-level lock so that concurrent constructors create a single executor.
        synchronized (SingleThreadLoader.class) {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
        }
    }

    private void dispatchOnLoadComplete(D data) {
        // Clearing the future lets onStartLoading start a fresh load later when no data is cached.
        future = null;
        this.data = data;

        if (isAbandoned()) {
            // The loader was abandoned, so the result isn't needed.
            logger.d("Loader", "Loader was abandoned, not delivering");
        } else if (isStarted()) {
            logger.d("Loader", "Delivering new result=" + data);
            deliverResult(data);
        } else {
            logger.d("Loader", "Loader was stopped, not delivering");
        }
    }

    @Override
    protected void onForceLoad() {
        super.onForceLoad();

        try {
            if (future != null) {
                // Cancelling with interruption may not stop doInBackground, so the loadId bump
                // below is what really discards its result.
                future.cancel(true);
            }
            loadId++;
            future = executor.submit(loadDataTask);
        } catch (final RejectedExecutionException e) {
            // When the executor refuses the task, null is delivered at once instead of a loaded
            // result.
            deliverResult(null);
        }
    }

    @Override protected void onReset() {
        super.onReset();

        // Cancel any running load
        loadId++;
        if (future != null) {
            future.cancel(true);
        }

        // Dropping the cache makes the next onStartLoading trigger a new load.
        data = null;
        future = null;
    }

    @Override protected void onStartLoading() {
        super.onStartLoading();

        // Cached data is redelivered. A new load starts only on a content change or when there is
        // no cached data and no load is pending.
        if (data != null) {
            deliverResult(data);
        }
        if (takeContentChanged() || (data == null && future == null)) {
            forceLoad();
        } else {
            logger.d("OCR", "Doing nothing");
        }
    }

    /**
     * Subclasses implement this to take care of loading their data.
     */
    protected abstract D doInBackground();

}
