/*
 * Builds an AutomaticBackupModel from three injected collaborators. Each call to create reads the
 * current AutomaticBackup from the settings provider, wraps it in an initial model State, and
 * pairs it with a new AutomaticBackupToggle built from the scheduler and the params repository.
 */
package com.belnonex.hidrive.backup.backup_settings;

import com.syvera.automatic_backup.AutomaticBackup;
import com.syvera.automatic_backup.AutomaticBackupModel;
import com.syvera.automatic_backup.AutomaticBackupModelImpl;
import com.syvera.automatic_backup.AutomaticBackupSettingsProvider;
import com.syvera.automatic_backup.AutomaticBackupToggle;
import com.syvera.automatic_backup.tasks_service.AutomaticBackupParamsRepository;
import com.syvera.automatic_backup.tasks_service.AutomaticBackupScheduler;

public class AutomaticBackupModelFactory {

    private final AutomaticBackupScheduler taskManager;
    private final AutomaticBackupSettingsProvider automaticBackupSettingsProvider;
    private final AutomaticBackupParamsRepository automaticBackupParamsRepository;

    public AutomaticBackupModelFactory(AutomaticBackupScheduler taskManager,
                                       AutomaticBackupSettingsProvider automaticBackupSettingsProvider,
                                       AutomaticBackupParamsRepository automaticBackupParamsRepository) {
        this.taskManager = taskManager;
        this.automaticBackupSettingsProvider = automaticBackupSettingsProvider;
        this.automaticBackupParamsRepository = automaticBackupParamsRepository;
    }

    public AutomaticBackupModel create() {
        // The settings are read on each create call, not in the constructor, so each new model
        // starts from the values the provider holds at that moment.
        AutomaticBackup automaticBackup = automaticBackupSettingsProvider.getAutomaticBackup();
        return new AutomaticBackupModelImpl(
                new AutomaticBackupModel.State(automaticBackup),
                new AutomaticBackupToggle(taskManager, automaticBackupParamsRepository));
    }
}
