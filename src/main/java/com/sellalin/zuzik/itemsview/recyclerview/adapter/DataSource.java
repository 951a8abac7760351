package com.sellalin.zuzik.itemsview.recyclerview.adapter;

import io.reactivex.Observable;

/**
 * Supplies the adapter's content; each emission replaces it.
 */
public interface DataSource<T> {
    Observable<T> load();
}
