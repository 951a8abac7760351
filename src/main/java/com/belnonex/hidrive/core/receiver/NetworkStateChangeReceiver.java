/*
 * Broadcast receiver that recomputes the network state bundle on each broadcast. It notifies
 * registered listeners only when the new bundle differs from the last stored one. The listeners
 * and the last state are static, so all receiver instances share them and registration needs no
 * receiver object.
 */
package com.belnonex.hidrive.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belnonex.hidrive.core.utils.network.NetworkStateBundle;
import com.belnonex.hidrive.core.utils.network.NetworkUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkStateChangeReceiver extends BroadcastReceiver {

    /**
     * The copy-on-write list lets listeners register or unregister while onReceive iterates,
     * without a concurrent modification error.
     */
    private static List<NetworkStateChangeReceiverListener> listeners = new CopyOnWriteArrayList<>();

    private static volatile NetworkStateBundle state;

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkStateBundle currentState = NetworkUtils.getNetworkStateBundle(context);
        // Repeated broadcasts carrying an equal state stop here and reach no listener.
        if ( ! currentState.equals(state)) {
            setState(currentState);
            for (NetworkStateChangeReceiverListener listener : listeners) {
                listener.onNetworkStateChanged(context, intent, state);
            }
        }
    }

    private static void setState(NetworkStateBundle currentState) {
        state = currentState;
    }

    /**
     * A listener already in the list is not added twice, so it gets one callback per change.
     */
    public static void registerListener(NetworkStateChangeReceiverListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregisterListener(NetworkStateChangeReceiverListener listener) {
        listeners.remove(listener);
    }


    public interface NetworkStateChangeReceiverListener {
        void onNetworkStateChanged(Context context, Intent intent, NetworkStateBundle state);
    }

}
