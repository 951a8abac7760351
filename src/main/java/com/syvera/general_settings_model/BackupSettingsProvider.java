/*
 * Supplies the settings used for previews, validation and starting backups.
 */
package com.syvera.general_settings_model;

import de.belnonex.backupsdk.Backup.Models.BackupSettings;

public interface BackupSettingsProvider {

    BackupSettings getBackupSettings();
}
