/*
 * Turns the static receiver's change callbacks into an RxJava stream. The constructor seeds a
 * BehaviorSubject with the current network state and registers a listener that pushes each
 * reported change into it. Subscribers read through stateObservable, which throttles the subject
 * to at most one value per second.
 */
package com.belnonex.hidrive.core.receiver;

import android.content.Context;
import android.content.Intent;

import com.belnonex.hidrive.core.utils.network.NetworkStateBundle;
import com.belnonex.hidrive.core.utils.network.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.concurrent.TimeUnit;

/**
 * Wrapper class for receiving Network state changes;
 */

public class NetworkStateChangeObserver {

    /**
     * Sampling window in seconds; a burst of changes inside one window yields only its latest
     * state.
     */
    private static final int PERIOD_FOR_STATE_UPDATE = 1;

    private final BehaviorSubject<NetworkStateBundle> stateObservable;

    private final NetworkStateChangeReceiver.NetworkStateChangeReceiverListener networkStateChangeListener =
            new NetworkStateChangeReceiver.NetworkStateChangeReceiverListener() {
        @Override
        public void onNetworkStateChanged(Context context, Intent intent, NetworkStateBundle state) {
            stateObservable.onNext(state);
        }
    };


    public NetworkStateChangeObserver(Context context) {
        stateObservable = BehaviorSubject.createDefault(NetworkUtils.getNetworkStateBundle(context));

        NetworkStateChangeReceiver.registerListener(networkStateChangeListener);
    }

    /**
     * create Observable to listen Network state changes.
     */
    public Observable<NetworkStateBundle> stateObservable() {
        return stateObservable.sample(PERIOD_FOR_STATE_UPDATE, TimeUnit.SECONDS);
    }
}
