package de.belnonex.backupsdk.Backup.Exceptions;

/**
 * Raised by the remote adapter when the requested file is not on the server.
 */
public class RemoteFileNotExistsException extends BackupSDKException {

    public RemoteFileNotExistsException() {
        super("Remote file does not exist");
    }
}
