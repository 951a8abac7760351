/*
 * Unchecked BackupException subtype with no arguments whose message is exactly its own class name.
 */
package com.syvera.general.exceptions;

public class AlreadyRunningBackupException extends BackupException {

    public AlreadyRunningBackupException() {
        super("AlreadyRunningBackupException");
    }
}
