/*
 * Builds the automatic-backup settings for the backup library from stored app preferences, falling
 * back field by field to a default AutomaticBackup made by the injected factory. Each
 * getAutomaticBackup call creates a new default and a new AutomaticBackup, so preference changes
 * show on the next call. Stored enum names are turned back into constants with valueOf.
 */
package com.belnonex.hidrive.views.backup.automatic_backup;

import com.syvera.automatic_backup.AutomaticBackup;
import com.syvera.automatic_backup.AutomaticBackupFactory;
import com.syvera.automatic_backup.BackupPeriod;
import com.syvera.automatic_backup.ConnectionType;
import com.fernandocejas.arrow.optional.Optional;
import com.google.inject.Inject;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;

public class AutomaticBackupSettingsProvider implements com.syvera.automatic_backup.AutomaticBackupSettingsProvider {
    private final AutomaticBackupFactory defaultAutomaticBackupFactory;

    @Inject
    public AutomaticBackupSettingsProvider(AutomaticBackupFactory defaultAutomaticBackupFactory) {
        this.defaultAutomaticBackupFactory = defaultAutomaticBackupFactory;
    }

    @Override
    public AutomaticBackup getAutomaticBackup() {
        return createAutomaticBackup();
    }

    @Override
    public ConnectionType getConnectionType() {
        // An unset preference yields the WIFI default; a stored name that is not a ConnectionType
        // constant makes valueOf throw IllegalArgumentException.
        return ConnectionType.valueOf(PreferenceSettingsManager.getAutomaticBackupConnectionType(ConnectionType.WIFI.toString()));
    }

    private AutomaticBackup createAutomaticBackup() {
        // The factory default supplies the fallback for every field, so the flag preferences are
        // read with the factory's value as their default.
        AutomaticBackup defaultAutomaticBackup = defaultAutomaticBackupFactory.create();
        return new AutomaticBackup(
                getBackupName(defaultAutomaticBackup.getBackupName()),
                PreferenceSettingsManager.getAutomaticBackupPhotosAllowed(defaultAutomaticBackup.getIncludePhotos()),
                PreferenceSettingsManager.getAutomaticBackupVideosAllowed(defaultAutomaticBackup.getIncludeVideos()),
                PreferenceSettingsManager.getAutomaticBackupAudiosAllowed(defaultAutomaticBackup.getIncludeAudios()),
                PreferenceSettingsManager.getAutomaticBackupContactsAllowed(defaultAutomaticBackup.getIncludeContacts()),
                PreferenceSettingsManager.getAutomaticBackupCalenderAllowed(defaultAutomaticBackup.getIncludeCalendar()),
                PreferenceSettingsManager.getAutomaticBackupKeepDeletedFiles(defaultAutomaticBackup.getKeepDeletedFiles()),
                getBackupPeriod(defaultAutomaticBackup.getBackupPeriod()),
                getConnectionType(defaultAutomaticBackup.getConnectionType()),
                getLastBackupTime(defaultAutomaticBackup.getLastBackupTime())
        );
    }

    private String getBackupName(String defaultName) {
        String backupName = PreferenceSettingsManager.getAutomaticBackupName("");
        // An empty stored name counts as unset; for example, "" returns defaultName, while "Phone"
        // returns "Phone".
        return !backupName.isEmpty() ? backupName : defaultName;
    }

    private ConnectionType getConnectionType(ConnectionType defaultConnectionType) {
        String connectionType = PreferenceSettingsManager.getAutomaticBackupConnectionType("");
        // Unlike the public getConnectionType, an unset or empty preference here falls back to the
        // factory default instead of WIFI.
        return !connectionType.isEmpty() ? ConnectionType.valueOf(connectionType) : defaultConnectionType;
    }

    private BackupPeriod getBackupPeriod(BackupPeriod defaultBackupPeriod) {
        // Presence is checked with hasAutomaticBackupPeriod rather than by emptiness; only then is
        // the stored name converted with valueOf.
        return PreferenceSettingsManager.hasAutomaticBackupPeriod() ? BackupPeriod.valueOf(PreferenceSettingsManager.getAutomaticBackupPeriod()) : defaultBackupPeriod;
    }

    private Optional<Long> getLastBackupTime(Optional<Long> lastTime) {
        // A stored time is converted to Long and wrapped in Optional.of; with none stored, the
        // factory's Optional, which may be empty, is returned unchanged.
        return PreferenceSettingsManager.hasLastAutomaticBackupTime() ? Optional.of(Long.valueOf(PreferenceSettingsManager.getLastAutomaticBackupTime())) : lastTime;
    }

}
