/*
 * Unchecked BackupException subtype with no arguments whose fixed message is just its class name.
 */
package com.syvera.general.exceptions;

public class DeleteBackupException extends BackupException {

    public DeleteBackupException() {
        super("DeleteBackupException");
    }
}
