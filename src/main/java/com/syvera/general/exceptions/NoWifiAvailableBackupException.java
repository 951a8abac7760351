/*
 * Unchecked BackupException subtype with no arguments whose fixed message is exactly the class
 * name.
 */
package com.syvera.general.exceptions;

public class NoWifiAvailableBackupException extends BackupException {

    public NoWifiAvailableBackupException() {
        super("NoWifiAvailableBackupException");
    }
}
