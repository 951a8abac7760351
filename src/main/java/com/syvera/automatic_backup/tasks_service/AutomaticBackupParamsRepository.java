/*
 * Stores the automatic backup period and the time of the last automatic backup, with has-checks
 * that tell whether each value has been stored.
 */
package com.syvera.automatic_backup.tasks_service;

import com.syvera.automatic_backup.BackupPeriod;

public interface AutomaticBackupParamsRepository {
    String getAutomaticBackupPeriod();
    void setAutomaticBackupPeriod(BackupPeriod period);
    long getLastAutomaticBackupTime();
    void setLastAutomaticBackupTime(long time);
    boolean hasAutomaticBackupPeriod();
    boolean hasLastAutomaticBackupTime();
}
