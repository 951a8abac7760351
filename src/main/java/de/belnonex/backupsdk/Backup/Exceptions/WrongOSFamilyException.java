package de.belnonex.backupsdk.Backup.Exceptions;

/**
 * Raised when a backup made on another operating system family is restored.
 */
public class WrongOSFamilyException extends BackupSDKException {

    public WrongOSFamilyException() {
        super("The backup was made on another operating system family");
    }
}
