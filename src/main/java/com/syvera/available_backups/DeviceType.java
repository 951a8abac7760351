/*
 * Enumerates two device categories: phone and tablet.
 */
package com.syvera.available_backups;

public enum DeviceType {
    PHONE,
    TABLET
}
