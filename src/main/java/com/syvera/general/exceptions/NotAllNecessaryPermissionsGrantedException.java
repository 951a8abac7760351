/*
 * Unchecked BackupException subtype whose name lacks the Backup suffix; its message is its class
 * name.
 */
package com.syvera.general.exceptions;

public class NotAllNecessaryPermissionsGrantedException extends BackupException {

    public NotAllNecessaryPermissionsGrantedException() {
        super("NotAllNecessaryPermissionsGrantedException");
    }
}
