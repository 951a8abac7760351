package com.syvera.automatic_backup;

/**
 * Automatic backup needs Google Play services for its scheduling, and the device has none.
 */
public class NoGooglePlayServicesException extends Exception {
    public NoGooglePlayServicesException() {
        super("Google Play services are not available");
    }
}
