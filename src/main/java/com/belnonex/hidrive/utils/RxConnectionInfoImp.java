/*
 * Reports the device's current connection as an RxJava Single. On each subscription it reads the
 * active network from the system ConnectivityManager and passes it to a pluggable strategy, then
 * forwards the strategy's result or error. With no active network it fails with
 * NetworkInfoIsAbsentException. Failed attempts are resubscribed through RetryWithDelay, using the
 * configured retry count and delay (10 and 400 ms by default).
 */
package com.belnonex.hidrive.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belnonex.hidrive.core.utils.RxConnectionInfo;
import com.belnonex.hidrive.core.utils.network.NetworkInfoIsAbsentException;
import com.belnonex.hidrive.core.utils.rx.RetryWithDelay;
import com.belnonex.hidrive.core.utils.rx_connection_strategy.DefaultRxConnectionStrategy;
import com.belnonex.hidrive.core.utils.rx_connection_strategy.RxConnectionStrategy;

import io.reactivex.Single;

public class RxConnectionInfoImp implements RxConnectionInfo {

    private static final int DEFAULT_MAX_RETRIES = 10;
    private static final int RETRY_DELAY_MILLIS = 400;

    private final Context context;

    private final RxConnectionStrategy strategy;

    private final int maxRetries;

    private final int retryDelayMillis;

    public RxConnectionInfoImp(Context context) {
        this(context, new DefaultRxConnectionStrategy(), DEFAULT_MAX_RETRIES, RETRY_DELAY_MILLIS);
    }

    /**
     * The strategy turns the active NetworkInfo into the emitted ConnectionInfo. maxRetries and
     * retryDelayMillis are handed unchanged to RetryWithDelay.
     */
    public RxConnectionInfoImp(Context context, RxConnectionStrategy strategy, int maxRetries, int retryDelayMillis) {
        this.context = context;
        this.strategy = strategy;
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public Single<ConnectionInfo> getConnectionInfo() {
        // Single.create runs this body again on every subscription, so each retry reads the
        // network state anew instead of reusing the first result.
        return Single.<ConnectionInfo>create(emitter -> {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = cm != null ? cm.getActiveNetworkInfo() : null;

            if (activeNetworkInfo != null) {
                // The isDisposed checks drop a value or error that arrives after the subscriber is
                // gone.
                strategy.handleConnection(activeNetworkInfo).subscribe(
                        value -> {
                            if (emitter != null && !emitter.isDisposed()) {
                                emitter.onSuccess(value);
                            }
                        },
                        error -> {
                            if (emitter != null && !emitter.isDisposed()) {
                                emitter.onError(error);
                            }
                        });
            } else {
                // A missing ConnectivityManager and a missing active network both end up here as
                // an error, which retryWhen may then retry.
                if (emitter != null && !emitter.isDisposed()) {
                    emitter.onError(new NetworkInfoIsAbsentException());
                }
            }
        }).retryWhen(new RetryWithDelay(maxRetries, retryDelayMillis));
    }
}
