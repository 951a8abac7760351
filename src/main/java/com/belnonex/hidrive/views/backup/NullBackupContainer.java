/*
 * A BackupContainer whose every callback has an empty body, so code holding a container can make
 * navigation and change calls without null checks, and those calls have no effect.
 */
package com.belnonex.hidrive.views.backup;

import com.syvera.backup_details.BackupInformation;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;
import com.belnonex.hidrive.views.backup.placeholder.BackupPlaceholderType;

/**
 * Any navigate call, with any BackupInformation or placeholder type, including null, returns
 * without doing anything.
 */
public class NullBackupContainer implements BackupContainer {
    @Override
    public void navigateToAvailableBackupsScreen() {
    }

    @Override
    public void navigateToBackupDetailsScreen(BackupInformation backupInformation) {
    }

    @Override
    public void forceNavigateToBackupDetailsScreen(BackupInformation backupInformation) {
    }

    @Override
    public void navigateToBackupAndRestoreScreen() {
    }

    @Override
    public void navigateToRestoreSection(BackupInformation backupInformation) {
    }

    @Override
    public void navigateToBackupSettingsScreen() {
    }

    @Override
    public void navigateToPlaceholderScreen(BackupPlaceholderType placeholderType) {
    }

    @Override
    public void onBackupViewNavigateBack() {

    }

    /**
     * Content changes are ignored whether or not entityContentChanged is true; nothing is
     * refreshed.
     */
    @Override
    public void onBackupContentChanged(EntityViewDisplayBundle entityViewDisplayBundle, boolean entityContentChanged) {

    }

    /**
     * A denied permission is dropped too, so no prompt or message follows.
     */
    @Override
    public void onPermissionDenied() {

    }
}
