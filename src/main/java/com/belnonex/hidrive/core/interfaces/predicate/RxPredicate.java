/*
 * Asynchronous predicate: the answer arrives as one emitted Boolean.
 */
package com.belnonex.hidrive.core.interfaces.predicate;

import rx.Single;

public interface RxPredicate<T> {
    Single<Boolean> satisfied(T value);
}
