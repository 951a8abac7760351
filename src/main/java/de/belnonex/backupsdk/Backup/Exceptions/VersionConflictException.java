package de.belnonex.backupsdk.Backup.Exceptions;

import de.belnonex.backupsdk.Backup.Models.Version;

/**
 * Raised when a backup was written by a newer SDK version than this one.
 */
public class VersionConflictException extends BackupSDKException {
    public final Version sdkVersion;
    public final Version backupVersion;

    public VersionConflictException(Version sdkVersion, Version backupVersion) {
        super("Backup version " + backupVersion + " is newer than SDK version " + sdkVersion);
        this.sdkVersion = sdkVersion;
        this.backupVersion = backupVersion;
    }
}
