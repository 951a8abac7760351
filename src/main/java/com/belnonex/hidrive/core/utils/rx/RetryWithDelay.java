package com.belnonex.hidrive.core.utils.rx;

import org.reactivestreams.Publisher;

import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

/**
 * For retryWhen: resubscribes after a fixed delay, at most {@code maxRetries} times; then the last
 * error goes through.
 */
public class RetryWithDelay implements Function<Flowable<Throwable>, Publisher<?>> {

    private final int maxRetries;
    private final long retryDelayMillis;

    public RetryWithDelay(int maxRetries, long retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public Publisher<?> apply(Flowable<Throwable> errors) {
        // Each subscription counts its own retries.
        int[] retryCount = {0};
        return errors.flatMap(error -> {
            if (++retryCount[0] <= maxRetries) {
                return Flowable.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
            }
            return Flowable.error(error);
        });
    }
}
