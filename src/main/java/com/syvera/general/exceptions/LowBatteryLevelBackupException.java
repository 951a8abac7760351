/*
 * Unchecked BackupException subtype with no arguments that carries its class name as its message.
 */
package com.syvera.general.exceptions;

public class LowBatteryLevelBackupException extends BackupException {

    public LowBatteryLevelBackupException() {
        super("LowBatteryLevelBackupException");
    }
}
