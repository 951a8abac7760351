package de.belnonex.backupsdk.Backup.Services.Access;

import de.belnonex.backupsdk.Backup.Exceptions.BackupSDKException;

/**
 * A permission that the backup or restore needs was not granted.
 */
public class AccessServiceException extends BackupSDKException {
    public final String[] deniedPermissions;

    public AccessServiceException(String[] deniedPermissions) {
        super("Permissions not granted: " + java.util.Arrays.toString(deniedPermissions));
        this.deniedPermissions = deniedPermissions;
    }
}
