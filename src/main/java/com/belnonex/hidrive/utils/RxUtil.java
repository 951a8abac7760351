package com.belnonex.hidrive.utils;

import androidx.annotation.Nullable;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * Waits for the result of a reactive source on the calling thread. An error counts as no result:
 * it is printed and null is returned.
 */
public final class RxUtil {

    private RxUtil() {
    }

    /**
     * @return the first item, or null if there is none or the source fails
     */
    @Nullable
    public static <T> T blockingGet(Observable<T> observable) {
        try {
            return observable.blockingFirst();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Nullable
    public static <T> T blockingGet(Single<T> single) {
        try {
            return single.blockingGet();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return the item, or null if the source completes empty or fails
     */
    @Nullable
    public static <T> T blockingGet(Maybe<T> maybe) {
        try {
            return maybe.blockingGet();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return the item, or defaultValue if the source fails
     */
    public static <T> T blockingGet(Single<T> single, T defaultValue) {
        final T result = blockingGet(single);
        return result != null ? result : defaultValue;
    }

    /**
     * Waits until the source completes.
     *
     * @return the error the source failed with, or null
     */
    @Nullable
    public static Throwable blockingGet(Completable completable) {
        try {
            return completable.blockingGet();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return e;
        }
    }
}
