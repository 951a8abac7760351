/*
 * Unchecked BackupException subtype for restores; its fixed message matches the class name
 * exactly.
 */
package com.syvera.general.exceptions;

public class InterruptedRestoreException extends BackupException {

    public InterruptedRestoreException() {
        super("InterruptedRestoreException");
    }
}
