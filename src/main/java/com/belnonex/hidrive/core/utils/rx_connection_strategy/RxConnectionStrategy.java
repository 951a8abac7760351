package com.belnonex.hidrive.core.utils.rx_connection_strategy;

import android.net.NetworkInfo;

import com.belnonex.hidrive.core.utils.RxConnectionInfo.ConnectionInfo;

import io.reactivex.Maybe;

/**
 * Decides what the active network means for the app; may emit nothing for networks it doesn't
 * accept.
 */
public interface RxConnectionStrategy {

    Maybe<ConnectionInfo> handleConnection(NetworkInfo networkInfo);
}
