/*
 * Derives the backup SDK's BackupSettings from the current automatic backup settings. Each call
 * reads a fresh AutomaticBackup from the provider, so the result reflects the latest stored
 * selection.
 */
package com.belnonex.hidrive.backup.backup_settings;

import com.syvera.automatic_backup.AutomaticBackup;
import com.syvera.general_settings_model.BackupSettingsProvider;
import com.belnonex.hidrive.views.backup.automatic_backup.AutomaticBackupSettingsProvider;

import de.belnonex.backupsdk.Backup.Models.BackupSettings;

public class HidriveDefaultBackupSettingsProvider implements BackupSettingsProvider {

    private AutomaticBackupSettingsProvider automaticBackupProvider;

    public HidriveDefaultBackupSettingsProvider(AutomaticBackupSettingsProvider automaticBackupProvider) {
        this.automaticBackupProvider = automaticBackupProvider;
    }

    @Override
    public BackupSettings getBackupSettings() {
        AutomaticBackup automaticBackup = automaticBackupProvider.getAutomaticBackup();
        // The arguments are positional: contacts, calendar, videos, photos, audios, then name and
        // keep-deleted-files. Reordering them would silently swap categories.
        return new BackupSettings(automaticBackup.getIncludeContacts(),
                automaticBackup.getIncludeCalendar(),
                automaticBackup.getIncludeVideos(),
                automaticBackup.getIncludePhotos(),
                automaticBackup.getIncludeAudios(),
                automaticBackup.getBackupName(),
                automaticBackup.getKeepDeletedFiles());
    }
}
