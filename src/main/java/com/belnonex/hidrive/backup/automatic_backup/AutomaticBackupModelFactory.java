/*
 * Builds automatic backup models on demand. The constructor stores a scheduler and a settings
 * provider. Each create call assembles a new model from the application context, the settings
 * current at that moment, a Play services availability check and the shared scheduler.
 */
package com.belnonex.hidrive.backup.automatic_backup;

import com.syvera.automatic_backup.AutomaticBackupFactory;
import com.syvera.automatic_backup.AutomaticBackupModel;
import com.syvera.automatic_backup.AutomaticBackupModelImpl;
import com.syvera.automatic_backup.AutomaticBackupSettingsProvider;
import com.syvera.automatic_backup.tasks_service.AutomaticBackupScheduler;
import com.syvera.utils.GooglePlayServicesAvailability;
import com.belnonex.hidrive.base.AppContextWrapper;

public class AutomaticBackupModelFactory {

    private final AutomaticBackupFactory defaultAutomaticBackupFactory;
    /**
     * Passed unchanged into every model that create builds, so all of them share this one
     * scheduler instance.
     */
    private final AutomaticBackupScheduler taskManager;
    private final AutomaticBackupSettingsProvider automaticBackupSettingsProvider;

    public AutomaticBackupModelFactory(AutomaticBackupFactory defaultAutomaticBackupFactory,
                                       AutomaticBackupScheduler taskManager,
                                       AutomaticBackupSettingsProvider automaticBackupSettingsProvider) {
        this.defaultAutomaticBackupFactory = defaultAutomaticBackupFactory;
        this.taskManager = taskManager;
        this.automaticBackupSettingsProvider = automaticBackupSettingsProvider;
    }

    public AutomaticBackupModel create() {
        // Settings are read on each call, so a model reflects the backup choice in effect when it
        // was built, not when this factory was constructed.
        return new AutomaticBackupModelImpl(AppContextWrapper.create().getContext(),
                new AutomaticBackupModel.State(automaticBackupSettingsProvider.getAutomaticBackup()),
                new GooglePlayServicesAvailability(),
                taskManager);
    }
}
