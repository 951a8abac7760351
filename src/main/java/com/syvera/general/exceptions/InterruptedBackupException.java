/*
 * Unchecked BackupException subtype with no arguments whose fixed message matches its class name.
 */
package com.syvera.general.exceptions;

public class InterruptedBackupException extends BackupException {

    public InterruptedBackupException() {
        super("InterruptedBackupException");
    }
}
