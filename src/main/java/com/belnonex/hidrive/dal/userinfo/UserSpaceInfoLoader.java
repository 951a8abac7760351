/*
 * Loads user-scope quota data through a gateway at most once per minute and passes the outcome to
 * registered listeners. load works on the io scheduler. If more than QUOTA_INFO_TIME_TO_LIVE
 * milliseconds have passed since the last fetch, it records the time and runs a fresh gateway
 * request; otherwise it replays the latest cached result from the BehaviorSubject. The outcome
 * arrives on the main thread, is stored back into the subject and is reported as onLoad,
 * onLoadWithoutResult or onError. clear drops the cache and moves the timestamp back by one
 * time-to-live, so the next load fetches again.
 */
package com.belnonex.hidrive.dal.userinfo;

import com.belnonex.hidrive.api.bll.quota.QuotaGateway;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.core.api.bll.quota.QuotaGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.interfaces.IQuota;
import com.belnonex.hidrive.core.dal.userinfo.IUserSpaceInfoLoader;
import com.belnonex.hidrive.core.dal.userinfo.UserSpaceInfoLoaderListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserSpaceInfoLoader implements IUserSpaceInfoLoader {

    /**
     * Single shared instance; the private constructor prevents others.
     */
    public static final UserSpaceInfoLoader INSTANCE = new UserSpaceInfoLoader();

    /**
     * One minute in milliseconds.
     */
    private static final int QUOTA_INFO_TIME_TO_LIVE = 60 * 1000;

    /**
     * The copy-on-write list lets listeners subscribe or unsubscribe while a notification loop
     * iterates, without a ConcurrentModificationException.
     */
    private List<UserSpaceInfoLoaderListener> listeners = new CopyOnWriteArrayList<>();
    private BehaviorSubject<DomainGatewayResult<List<IQuota>>> cachedResultBehaviorSubject = BehaviorSubject.create();
    /**
     * Volatile because it is written inside the io-thread flatMap and by clear, which can run on
     * other threads.
     */
    private volatile long lastExecutionTimestamp = 0;

    private UserSpaceInfoLoader() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void load(final ApiClientWrapper apiClientWrapper) {
        Observable.just(System.currentTimeMillis())
                .flatMap(currentRequestTime -> {
                    if (currentRequestTime > lastExecutionTimestamp + QUOTA_INFO_TIME_TO_LIVE) {
                        // The timestamp is set before the request completes. A second load within
                        // the window therefore reads the cache instead of starting a parallel
                        // request.
                        lastExecutionTimestamp = currentRequestTime;
                        return new QuotaGatewayFactoryImpl(apiClientWrapper).create(QuotaGateway.SCOPE_USER)
                                .execute();
                    } else {
                        // take(1) on a subject that has not emitted yet waits for the next stored
                        // result, for example the one from a fetch still in flight.
                        return cachedResultBehaviorSubject.take(1);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> {
                    // Every delivered result is cached, including ones that carry an error, so
                    // they are replayed to loads within the time-to-live.
                    cachedResultBehaviorSubject.onNext(result);
                    if (hasResult(result)) {
                        UserSpaceInfo userSpaceInfo = UserSpaceInfo.tryCreateUserSpaceInfo(result.getResult());
                        if (userSpaceInfo != null) {
                            notifyWithResult(userSpaceInfo);
                        } else {
                            notifyWithoutResult();
                        }
                    } else {
                        notifyAboutError();
                    }
                }, (error) -> notifyAboutError());
    }

    private boolean hasResult(DomainGatewayResult<List<IQuota>> quotaResult) {
        // Both checks are needed; a result counts only when it has no error and a non-null list.
        return quotaResult.getError() == null && quotaResult.getResult() != null;
    }

    private void notifyWithResult(UserSpaceInfo userSpaceInfo) {
        for (UserSpaceInfoLoaderListener listener : listeners) {
            listener.onLoad(userSpaceInfo);
        }
    }

    private void notifyWithoutResult() {
        for (UserSpaceInfoLoaderListener listener : listeners) {
            listener.onLoadWithoutResult();
        }
    }

    private void notifyAboutError() {
        for (UserSpaceInfoLoaderListener listener : listeners) {
            listener.onError();
        }
    }

    @Override
    public void subscribe(UserSpaceInfoLoaderListener userSpaceInfoLoaderListener) {
        // Duplicate registrations are ignored, so each listener is notified once per outcome.
        if (!listeners.contains(userSpaceInfoLoaderListener)) {
            listeners.add(userSpaceInfoLoaderListener);
        }
    }

    @Override
    public void unsubscribe(UserSpaceInfoLoaderListener userSpaceInfoLoaderListener) {
        listeners.remove(userSpaceInfoLoaderListener);
    }

    public void clear() {
        cachedResultBehaviorSubject = BehaviorSubject.create();
        lastExecutionTimestamp -= QUOTA_INFO_TIME_TO_LIVE;
    }
}
