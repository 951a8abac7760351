/*
 * Refreshes an OAuth token on demand while avoiding redundant refreshes. Each call records the
 * time it was made, then on a single worker thread either reuses the token from a refresh that
 * succeeded after that time, or runs a new refresh through a gateway from the factory. Successful
 * results are stored in a RefreshTokenManagerState; a failure clears it.
 */
package com.belnonex.hidrive.core.oauth.refresh_token;

import android.os.SystemClock;

import com.belnonex.hidrive.api.oauth.refresh_token.RefreshTokenGatewayFactory;
import com.belnonex.hidrive.api.oauth.refresh_token.Token;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RefreshTokenManager<T extends Token> {
    private final RefreshTokenGatewayFactory<T> factory;
    /**
     * Each flatMap step runs on this one thread, so the staleness check for concurrent calls
     * happens one at a time.
     */
    private final ExecutorService threadPoolExecutor = Executors.newSingleThreadExecutor();
    /**
     * Null before the first success and after any failed refresh, which forces the next call to
     * refresh.
     */
    private RefreshTokenManagerState<T> stateOrNull;

    public RefreshTokenManager(RefreshTokenGatewayFactory<T> factory) {
        this.factory = factory;
    }

    public Observable<T> refreshToken() {
        // The timestamp is taken when refreshToken() is called, not on subscription. Example:
        // calls at 1000 and 1100 both need a refresh; the first succeeds at 1500, so the 1100
        // call, checked later, sees 1100 < 1500 and reuses that token.
        return Observable.just(Long.valueOf(SystemClock.uptimeMillis()))
                .observeOn(Schedulers.from(threadPoolExecutor))
                .flatMap(new Function<Long, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(Long callTime) throws Exception {
                        // A refresh that succeeded after this call was made already produced a fresh token
                        if (stateOrNull != null && callTime < stateOrNull.lastSuccessRefreshTime) {
                            return Observable.just(stateOrNull.lastSuccessToken);
                        }

                        return factory.create().execute()
                                .doOnNext(new Consumer<T>() {
                                    @Override
                                    public void accept(T t) throws Exception {
                                        // The success time is taken after the token arrives, so
                                        // only calls made before this moment can reuse it.
                                        stateOrNull = new RefreshTokenManagerState<>(SystemClock.uptimeMillis(), t);
                                    }
                                })
                                .doOnError(new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        throwable.printStackTrace();
                                        // The error still reaches the subscriber; clearing the
                                        // state only means later calls never reuse an older token.
                                        stateOrNull = null;
                                    }
                                });
                    }
                });
    }
}
