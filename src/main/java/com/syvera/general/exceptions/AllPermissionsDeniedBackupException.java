/*
 * Unchecked BackupException subtype that takes no arguments and uses its own class name as its
 * message.
 */
package com.syvera.general.exceptions;

public class AllPermissionsDeniedBackupException extends BackupException {

    public AllPermissionsDeniedBackupException() {
        super("AllPermissionsDeniedBackupException");
    }
}
