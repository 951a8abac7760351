/*
 * Wraps one fixed value as a data source. Each load() call returns an Observable that emits that
 * same value once and then completes.
 */
package com.sellalin.zuzik.itemsview.recyclerview.adapter;

import io.reactivex.Observable;

/**
 * Emits the fixed content it was given.
 */
public class DefaultDataSource<T> implements DataSource<T> {
    private final T content;

    public DefaultDataSource(T content) {
        this.content = content;
    }

    @Override
    public Observable<T> load() {
        return Observable.just(content);
    }
}
