/*
 * Wraps a checked backup SDK exception in the unchecked BackupException hierarchy under a fixed
 * message, keeping the original in a public final field so callers can inspect it.
 */
package com.syvera.general.exceptions;

import de.belnonex.backupsdk.Backup.Exceptions.BackupSDKException;

public class NativeBackupSdkException extends BackupException {

    public final BackupSDKException nativeBackupException;

    public NativeBackupSdkException(BackupSDKException backupSDKException) {
        super("NativeBackupSdkBackupException");

        this.nativeBackupException = backupSDKException;
    }
}
