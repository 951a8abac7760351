/*
 * Shared singleton predicate whose Single always emits false, whatever the argument, null
 * included.
 */
package com.belnonex.hidrive.core.interfaces.predicate;

import rx.Single;

public class NullRxPredicate implements RxPredicate {
    public static final NullRxPredicate INSTANCE = new NullRxPredicate();

    private NullRxPredicate() {
    }

    @Override
    public Single<Boolean> satisfied(Object o) {
        return Single.just(false);
    }
}
