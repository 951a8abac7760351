/*
 * Forwards backup navigation, restore-section navigation and permission-denied calls to the
 * wrapped NavigationView, but only when that view implements the matching interface. When it does
 * not, the call does nothing, so callers can use one wrapper without checking the view's type.
 */
package com.belnonex.hidrive.views.backup

import com.syvera.backup_details.BackupInformation
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView
import com.sellalin.zuzik.navigationview.core.wrapper.NavigationViewWrapper
import com.belnonex.hidrive.views.backup.placeholder.BackupPlaceholderType

class BackupNavigationViewWrapper(view: NavigationView) : NavigationViewWrapper(view),
    BackupNavigation,
    RestoreSectionNavigation,
    BackupPermissions {

    /**
     * Casts again on each read, so it always follows the current view and is null when the view is
     * not a BackupNavigation.
     */
    private val backupNavigation: BackupNavigation?
        get() = view as? BackupNavigation
    private val backupPermissions: BackupPermissions?
        get() = view as? BackupPermissions

    /**
     * Checks for RestoreSectionNavigation directly, because that interface is separate from
     * BackupNavigation and a view may implement only one of them.
     */
    override fun navigateToRestoreSection(backupInformation: BackupInformation?) {
        // The local copy makes the is-check smart-cast this value, and keeps the check and the
        // call on the same object.
        val view = view
        if (view is RestoreSectionNavigation) {
            view.navigateToRestoreSection(backupInformation)
        }
    }

    override fun navigateToPlaceholderScreen(type: BackupPlaceholderType?) {
        backupNavigation?.navigateToPlaceholderScreen(type)
    }

    override fun navigateToBackupAndRestoreScreen() {
        backupNavigation?.navigateToBackupAndRestoreScreen()
    }

    override fun navigateToBackupSettingsScreen() {
        backupNavigation?.navigateToBackupSettingsScreen()
    }

    override fun navigateToAvailableBackupsScreen() {
        backupNavigation?.navigateToAvailableBackupsScreen()
    }

    override fun forceNavigateToBackupDetailsScreen(backupInformation: BackupInformation?) {
        backupNavigation?.forceNavigateToBackupDetailsScreen(backupInformation)
    }

    override fun navigateToBackupDetailsScreen(backupInformation: BackupInformation?) {
        backupNavigation?.navigateToBackupDetailsScreen(backupInformation)
    }

    /**
     * Does nothing when the view does not implement BackupPermissions, so a denial reaches only
     * views that handle it.
     */
    override fun permissionsDenied() {
        backupPermissions?.permissionsDenied()
    }
}
