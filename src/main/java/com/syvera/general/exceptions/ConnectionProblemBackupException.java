/*
 * Unchecked BackupException subtype with no arguments whose fixed message repeats its own class
 * name.
 */
package com.syvera.general.exceptions;

public class ConnectionProblemBackupException extends BackupException {

    public ConnectionProblemBackupException() {
        super("ConnectionProblemBackupException");
    }
}
