/*
 * Two connection choices stored with settings: WIFI or WIFI_AND_CELLULAR.
 */
package com.syvera.automatic_backup;

public enum ConnectionType {
    WIFI, WIFI_AND_CELLULAR
}
