/*
 * Source of values of one type, delivered through an RxJava Observable.
 */
package com.sellalin.zuzik.itemsview.gateway;

import rx.Observable;

public interface Gateway<T> {

    Observable<T> execute();
}
