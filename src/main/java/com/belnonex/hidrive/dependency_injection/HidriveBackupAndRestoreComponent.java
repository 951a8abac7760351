/*
 * Builds and holds one MainBackupScreenModelImpl for the backup and restore screen. The
 * collaborators come from the constructor, except the BackupCreationValidator, which is fetched
 * from the RoboGuice injector, and a NetworkAvailability created for the model. Call init before
 * provideBackupAndRestoreSettingsModel, because that method returns the held model as is: null
 * before init and again after release. After release, the next init builds a new model that starts
 * from the default state.
 */
package com.belnonex.hidrive.dependency_injection;

import android.content.Context;

import com.syvera.automatic_backup.AutomaticBackupToggle;
import com.syvera.general.backup_sdk_model.BackupSdkModel;
import com.syvera.general.backup_sdk_model.BackupSdkModelQueue;
import com.syvera.general.device_uid_provider.DeviceUidProvider;
import com.syvera.general.validators.backup_validator.BackupCreationValidator;
import com.syvera.general_settings_model.BackupSettingsProvider;
import com.syvera.utils.NetworkAvailability;
import com.belnonex.hidrive.backup.main.screen.MainBackupScreenModel;
import com.belnonex.hidrive.backup.main.screen.MainBackupScreenModelImpl;
import com.belnonex.hidrive.core.logger.Logger;
import com.belnonex.hidrive.views.backup.automatic_backup.AutomaticBackupSettingsProvider;

import roboguice.RoboGuice;

public class HidriveBackupAndRestoreComponent implements BackupAndRestoreComponent
{
    /**
     * Null until init runs and again after release; the provider method hands this field out
     * unchanged.
     */
    private MainBackupScreenModel backupAndRestoreSettingsModel;

    private final AutomaticBackupSettingsProvider automaticBackupProvider;
    private final Context context;
    private final BackupSdkModel backupSdkModel;
    private final BackupSdkModelQueue backupSdkModelQueue;
    private final BackupSettingsProvider backupSettingsProvider;
    private final DeviceUidProvider deviceUidProvider;
    private final AutomaticBackupToggle automaticBackupToggle;
    private final Logger logger;

    public HidriveBackupAndRestoreComponent( AutomaticBackupSettingsProvider automaticBackupProvider,
                                             final Context context,
                                             final BackupSdkModel backupSdkModel,
                                             final BackupSdkModelQueue backupSdkModelQueue,
                                             final BackupSettingsProvider backupSettingsProvider,
                                             final DeviceUidProvider deviceUidProvider,
                                             final AutomaticBackupToggle automaticBackupToggle,
                                             final Logger logger )
    {
        this.automaticBackupProvider = automaticBackupProvider;
        this.context = context;
        this.backupSdkModel = backupSdkModel;
        this.backupSdkModelQueue = backupSdkModelQueue;
        this.backupSettingsProvider = backupSettingsProvider;
        this.deviceUidProvider = deviceUidProvider;
        this.automaticBackupToggle = automaticBackupToggle;
        this.logger = logger;
    }

    @Override
    public void init()
    {
        // The validator is looked up on every init call, even when an existing model is kept and
        // the lookup result goes unused.
        BackupCreationValidator backupCreationValidator = RoboGuice.getInjector( context )
                                                                   .getInstance( BackupCreationValidator.class );

        // A repeated init keeps the current model, so its state survives until release.
        if ( backupAndRestoreSettingsModel == null )
        {
            final NetworkAvailability networkAvailability = new NetworkAvailability( context );

            // A model built here always starts from State.createDefault(), not from any earlier
            // model's state.
            this.backupAndRestoreSettingsModel = new MainBackupScreenModelImpl(
                    MainBackupScreenModel.State.createDefault(), automaticBackupProvider, networkAvailability,
                    backupSdkModel, backupSdkModelQueue, backupSettingsProvider, backupCreationValidator,
                    deviceUidProvider, automaticBackupToggle, logger );
        }
    }

    @Override
    public void release()
    {
        // Only drops the reference; until the next init, provideBackupAndRestoreSettingsModel
        // returns null.
        backupAndRestoreSettingsModel = null;
    }

    @Override
    public MainBackupScreenModel provideBackupAndRestoreSettingsModel()
    {
        return backupAndRestoreSettingsModel;
    }
}
