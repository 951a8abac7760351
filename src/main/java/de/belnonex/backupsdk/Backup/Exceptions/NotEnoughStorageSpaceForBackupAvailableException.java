package de.belnonex.backupsdk.Backup.Exceptions;

/**
 * Raised when the device has too little free space to write the backup archive.
 */
public class NotEnoughStorageSpaceForBackupAvailableException extends BackupSDKException {

    public NotEnoughStorageSpaceForBackupAvailableException() {
        super("Not enough storage space available for the backup");
    }
}
