package de.belnonex.backupsdk.Backup.Services.Notification;

import de.belnonex.backupsdk.HDAdapter.BackupSDK;
import de.belnonex.backupsdk.HDAdapter.Models.FileStatus;

/**
 * Passes the progress of a running backup or restore on to the host app.
 */
public interface INotificationService {
    void setBackupProgress(BackupSDK.Progress progress);

    void setRestoreProgress(BackupSDK.Progress progress);

    void reportBackupProgress(FileStatus fileStatus);

    void reportRestoreProgress(FileStatus fileStatus);
}
