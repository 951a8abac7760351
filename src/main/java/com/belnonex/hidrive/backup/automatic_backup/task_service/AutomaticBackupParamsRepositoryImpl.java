/*
 * Persists the automatic backup period and last automatic backup time by delegating each of the
 * six repository calls to the matching static method of PreferenceSettingsManager. No state is
 * held here, so every read reflects whatever that manager stores at call time.
 */
package com.belnonex.hidrive.backup.automatic_backup.task_service;

import com.syvera.automatic_backup.BackupPeriod;
import com.syvera.automatic_backup.tasks_service.AutomaticBackupParamsRepository;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;

public class AutomaticBackupParamsRepositoryImpl implements AutomaticBackupParamsRepository {
    @Override
    public boolean hasAutomaticBackupPeriod() {
        return PreferenceSettingsManager.hasAutomaticBackupPeriod();
    }

    @Override
    public String getAutomaticBackupPeriod() {
        return PreferenceSettingsManager.getAutomaticBackupPeriod();
    }

    @Override
    public void setAutomaticBackupPeriod(BackupPeriod automaticBackupPeriod) {
        PreferenceSettingsManager.setAutomaticBackupPeriod(automaticBackupPeriod);
    }

    /**
     * The has-methods let callers tell an unset value apart from a stored one before reading it
     * with the matching getter.
     */
    @Override
    public boolean hasLastAutomaticBackupTime() {
        return PreferenceSettingsManager.hasLastAutomaticBackupTime();
    }

    @Override
    public long getLastAutomaticBackupTime() {
        return PreferenceSettingsManager.getLastAutomaticBackupTime();
    }

    @Override
    public void setLastAutomaticBackupTime(long lastAutomaticBackupTime) {
        PreferenceSettingsManager.setLastAutomaticBackupTime(lastAutomaticBackupTime);
    }
}
