package de.belnonex.backupsdk.Backup.Exceptions;

/**
 * Raised when a backup, preview or restore is started while another one runs.
 */
public class AlreadyRunningException extends BackupSDKException {

    public AlreadyRunningException() {
        super("A backup or restore is already running");
    }
}
