/*
 * Null-object implementation of BackupNavigation in which every method does nothing, so holders
 * can call navigation without null checks when no real navigator is attached.
 */
package com.belnonex.hidrive.views.backup;

import com.syvera.backup_details.BackupInformation;
import com.belnonex.hidrive.views.backup.placeholder.BackupPlaceholderType;

/**
 * Package-private, so only code in this package can create it.
 */
class NullBackupNavigation implements BackupNavigation {
    @Override
    public void navigateToBackupSettingsScreen() {

    }

    @Override
    public void navigateToAvailableBackupsScreen() {

    }

    @Override
    public void navigateToBackupAndRestoreScreen() {

    }

    @Override
    public void navigateToBackupDetailsScreen(BackupInformation backupInformation) {

    }

    @Override
    public void forceNavigateToBackupDetailsScreen(BackupInformation backupInformation) {

    }

    @Override
    public void navigateToPlaceholderScreen(BackupPlaceholderType placeholderType) {

    }
}
