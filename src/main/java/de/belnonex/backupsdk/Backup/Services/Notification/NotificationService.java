/*
 * Passes backup and restore progress on to callbacks the host app sets, logging every report at
 * verbose level first. Each operation keeps its own callback in a field, so the two never mix.
 */
package de.belnonex.backupsdk.Backup.Services.Notification;

import de.belnonex.backupsdk.App.LogLevel;
import de.belnonex.backupsdk.HDAdapter.BackupSDK;
import de.belnonex.backupsdk.HDAdapter.ILogger;
import de.belnonex.backupsdk.HDAdapter.Models.FileStatus;

public class NotificationService implements INotificationService {
    private final ILogger logger;
    private BackupSDK.Progress backupProgress;
    private BackupSDK.Progress restoreProgress;

    public NotificationService(ILogger logger) {
        this.logger = logger;
    }

    @Override
    public void setBackupProgress(BackupSDK.Progress progress) {
        backupProgress = progress;
    }

    @Override
    public void setRestoreProgress(BackupSDK.Progress progress) {
        restoreProgress = progress;
    }

    @Override
    public void reportBackupProgress(FileStatus fileStatus) {
        report("backup", backupProgress, fileStatus);
    }

    @Override
    public void reportRestoreProgress(FileStatus fileStatus) {
        report("restore", restoreProgress, fileStatus);
    }

    /**
     * Logs counts as processed/overall, e.g. "backup progress 3/10 files, 300/1000 bytes", then
     * calls the callback; a report made while no callback is set is only logged.
     */
    private void report(String operation, BackupSDK.Progress progress, FileStatus fileStatus) {
        logger.log(LogLevel.Verbose, operation + " progress " + fileStatus.processed + "/" + fileStatus.overall
                + " files, " + fileStatus.processedBytes + "/" + fileStatus.overallBytes + " bytes");
        if (progress != null) {
            progress.progress(fileStatus);
        }
    }
}
