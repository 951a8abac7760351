/*
 * Unchecked BackupException subtype with no arguments whose message is set to its class name.
 */
package com.syvera.general.exceptions;

public class LowDeviceSpaceBackupException extends BackupException {

    public LowDeviceSpaceBackupException() {
        super("LowDeviceSpaceBackupException");
    }
}
