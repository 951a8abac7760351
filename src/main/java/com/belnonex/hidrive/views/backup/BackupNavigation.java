/*
 * Declares the navigation targets of the backup area: settings, the list of available backups,
 * backup and restore, one backup's details (plus a separate forced variant), and a placeholder
 * screen of a given type.
 */
package com.belnonex.hidrive.views.backup;

import com.syvera.backup_details.BackupInformation;
import com.belnonex.hidrive.views.backup.placeholder.BackupPlaceholderType;

public interface BackupNavigation {
    void navigateToBackupSettingsScreen();

    void navigateToAvailableBackupsScreen();

    void navigateToBackupAndRestoreScreen();

    void navigateToBackupDetailsScreen(BackupInformation backupInformation);

    void forceNavigateToBackupDetailsScreen(BackupInformation backupInformation);

    void navigateToPlaceholderScreen(BackupPlaceholderType type);
}
