package me.tatarka.ipromise;

import java.util.ArrayList;
import java.util.List;

import me.tatarka.ipromise.func.Chain;
import me.tatarka.ipromise.func.Map;

/**
 * A value that arrives later. Listeners are called on the thread that resolves the promise, or at
 * once when the promise is already resolved. A canceled promise delivers nothing.
 */
public class Promise<T> {
    private final CancelToken cancelToken;
    private final List<Listener<T>> listeners = new ArrayList<>();
    private boolean resolved;
    private T value;

    Promise(CancelToken cancelToken) {
        this.cancelToken = cancelToken;
        cancelToken.listen(new CancelToken.Listener() {
            @Override
            public void canceled() {
                synchronized (Promise.this) {
                    listeners.clear();
                }
            }
        });
    }

    void deliver(T result) {
        List<Listener<T>> toCall;
        synchronized (this) {
            if (resolved || cancelToken.isCanceled()) {
                return;
            }
            resolved = true;
            value = result;
            toCall = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Listener<T> listener : toCall) {
            listener.receive(result);
        }
    }

    /**
     * Calls the listener with the value once the promise is resolved.
     */
    public Promise<T> listen(Listener<T> listener) {
        boolean callNow;
        T result;
        synchronized (this) {
            if (cancelToken.isCanceled()) {
                return this;
            }
            callNow = resolved;
            result = value;
            if (!callNow) {
                listeners.add(listener);
            }
        }
        if (callNow) {
            listener.receive(result);
        }
        return this;
    }

    /**
     * Returns a promise of the mapped value. Canceling either promise cancels the other.
     */
    public <R> Promise<R> then(final Map<T, R> map) {
        final Deferred<R> deferred = new Deferred<>(new CancelToken());
        CancelToken.join(cancelToken, deferred.promise().cancelToken());
        listen(new Listener<T>() {
            @Override
            public void receive(T result) {
                deferred.resolve(map.map(result));
            }
        });
        return deferred.promise();
    }

    /**
     * Returns a promise of the value of the promise that the chain returns. Canceling the returned
     * promise also cancels the promise of the chain step that is running.
     */
    public <R> Promise<R> then(final Chain<T, Promise<R>> chain) {
        final Deferred<R> deferred = new Deferred<>(new CancelToken());
        CancelToken.join(cancelToken, deferred.promise().cancelToken());
        listen(new Listener<T>() {
            @Override
            public void receive(T result) {
                Promise<R> next = chain.chain(result);
                if (next == null) {
                    deferred.resolve(null);
                    return;
                }
                CancelToken.join(next.cancelToken(), deferred.promise().cancelToken());
                next.listen(new Listener<R>() {
                    @Override
                    public void receive(R nextResult) {
                        deferred.resolve(nextResult);
                    }
                });
            }
        });
        return deferred.promise();
    }

    public CancelToken cancelToken() {
        return cancelToken;
    }

    public void cancel() {
        cancelToken.cancel();
    }

    public synchronized boolean isCanceled() {
        return cancelToken.isCanceled();
    }

    /**
     * True once the promise is resolved or canceled: it will deliver nothing more.
     */
    public synchronized boolean isClosed() {
        return resolved || cancelToken.isCanceled();
    }
}
