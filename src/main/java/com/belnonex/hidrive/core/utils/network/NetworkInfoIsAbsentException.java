/*
 * A checked exception that takes no arguments and whose message is always its own class name.
 */
package com.belnonex.hidrive.core.utils.network;

public class NetworkInfoIsAbsentException extends Exception {

    public NetworkInfoIsAbsentException() {
        super("NetworkInfoIsAbsentException");
    }

}
