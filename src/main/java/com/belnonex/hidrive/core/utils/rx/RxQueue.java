package com.belnonex.hidrive.core.utils.rx;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.functions.Function;

/**
 * Runs a task per item, at most {@code maxConcurrency} at a time, and delivers all results at once.
 *
 * @param <T> the items
 * @param <R> the results
 */
public class RxQueue<T, R> {

    private final int maxConcurrency;

    public RxQueue(int maxConcurrency) {
        this.maxConcurrency = maxConcurrency;
    }

    /**
     * @return the results of all tasks (in the order they finish), once every task is done
     */
    public Single<List<R>> enqueue(List<T> items, Function<T, ObservableSource<R>> task) {
        return Observable.fromIterable(items)
                .flatMap(task, maxConcurrency)
                .toList();
    }
}
