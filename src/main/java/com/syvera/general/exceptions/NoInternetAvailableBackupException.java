/*
 * Unchecked BackupException subtype with no arguments whose fixed message is exactly its class
 * name.
 */
package com.syvera.general.exceptions;

public class NoInternetAvailableBackupException extends BackupException {

    public NoInternetAvailableBackupException() {
        super("NoInternetAvailableBackupException");
    }
}
