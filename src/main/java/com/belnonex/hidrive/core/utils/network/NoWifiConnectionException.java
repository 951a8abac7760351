/*
 * A checked exception whose fixed message says that a required WiFi connection is missing.
 */
package com.belnonex.hidrive.core.utils.network;

public class NoWifiConnectionException extends Exception {
    public NoWifiConnectionException(){
        super("Missing needed WiFi connection");
    }

}
