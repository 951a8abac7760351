/*
 * Gives every caller the same gateway object, whose execute returns an empty Observable.
 */
package com.sellalin.zuzik.itemsview.gateway.null_objects;

import com.sellalin.zuzik.itemsview.gateway.Gateway;

import rx.Observable;

/**
 * Stateless shared gateway that completes at once without a result.
 */
public class NullGateway<T> implements Gateway<T> {

    @SuppressWarnings("rawtypes")
    private static final NullGateway INSTANCE = new NullGateway();

    /**
     * The unchecked cast to any T holds because the instance stores no T and never emits one.
     */
    @SuppressWarnings("unchecked")
    public static <T> NullGateway<T> getInstance() {
        return INSTANCE;
    }

    private NullGateway() {
    }

    @Override
    public Observable<T> execute() {
        return Observable.empty();
    }
}
