package me.tatarka.ipromise;

/**
 * The producing side of a {@link Promise}: whoever does the work resolves it once.
 */
public class Deferred<T> {
    private final Promise<T> promise;

    public Deferred() {
        this(new CancelToken());
    }

    public Deferred(CancelToken cancelToken) {
        promise = new Promise<>(cancelToken != null ? cancelToken : new CancelToken());
    }

    /**
     * Resolves the promise with the given value. A second call, or a call after the promise was
     * canceled, has no effect.
     */
    public Deferred<T> resolve(T result) {
        promise.deliver(result);
        return this;
    }

    public Promise<T> promise() {
        return promise;
    }
}
