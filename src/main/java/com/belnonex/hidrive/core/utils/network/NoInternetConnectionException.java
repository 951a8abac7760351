/*
 * A checked exception, created without arguments, whose message is fixed to its class name.
 */
package com.belnonex.hidrive.core.utils.network;

public class NoInternetConnectionException extends Exception {
    public NoInternetConnectionException(){
        super("NoInternetConnectionException");
    }

}
