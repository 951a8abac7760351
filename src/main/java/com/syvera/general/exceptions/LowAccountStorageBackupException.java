/*
 * Unchecked BackupException subtype with no arguments that carries its class name as the message.
 */
package com.syvera.general.exceptions;

public class LowAccountStorageBackupException extends BackupException {

    public LowAccountStorageBackupException() {
        super("LowAccountStorageBackupException");
    }
}
