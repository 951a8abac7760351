/*
 * Supplies the default automatic backup settings. The backup name is taken from the stored manual
 * backup name, the first three content flags are on and the next three off, the period is NEVER,
 * the connection type is WIFI, and the optional last value is absent.
 */
package com.belnonex.hidrive.backup.backup_settings;

import com.syvera.automatic_backup.AutomaticBackup;
import com.syvera.automatic_backup.AutomaticBackupFactory;
import com.syvera.automatic_backup.BackupPeriod;
import com.syvera.automatic_backup.ConnectionType;
import com.fernandocejas.arrow.optional.Optional;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;

public class HidriveDefaultAutomaticeBackupFactory implements AutomaticBackupFactory {
    @Override
    public AutomaticBackup create() {

        // The name is read from preferences on each create call, so the default follows the
        // current manual backup name.
        return new AutomaticBackup(PreferenceSettingsManager.getManualBackupName(),
                true,
                true,
                true,
                false,
                false,
                false,
                BackupPeriod.NEVER,
                ConnectionType.WIFI,
                Optional.absent());
    }
}
