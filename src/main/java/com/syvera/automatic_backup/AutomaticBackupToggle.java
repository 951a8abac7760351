/*
 * Applies a chosen backup period: stores it in the params repository, then schedules the periodic
 * backup job for any period other than NEVER, or cancels scheduling for NEVER.
 */
package com.syvera.automatic_backup;

import com.syvera.automatic_backup.tasks_service.AutomaticBackupParamsRepository;
import com.syvera.automatic_backup.tasks_service.AutomaticBackupScheduler;

public class AutomaticBackupToggle {
    private final AutomaticBackupScheduler taskManager;
    private final AutomaticBackupParamsRepository paramsRepository;

    public AutomaticBackupToggle(AutomaticBackupScheduler taskManager, AutomaticBackupParamsRepository paramsRepository) {
        this.taskManager = taskManager;
        this.paramsRepository = paramsRepository;
    }

    /**
     * Always returns true; the result says nothing about whether scheduling succeeded.
     */
    public boolean changeAutomaticBackupServiceState(BackupPeriod backupPeriod) {
        toggleAutomaticBackup(backupPeriod);
        return true;
    }

    private void toggleAutomaticBackup(BackupPeriod backupPeriod) {
        // Stored before scheduling for every period, NEVER included, so the repository also
        // records the disabled state.
        paramsRepository.setAutomaticBackupPeriod(backupPeriod);

        if (backupPeriod != BackupPeriod.NEVER)
            taskManager.scheduleAutomaticBackupJobPeriodicTask();
        else
            taskManager.cancelAutomaticBackupScheduling();
    }
}
