/*
 * Turns a placeholder type into the fragment that shows it. Types that carry data hand it to the
 * fragment's createInstance, which stores it in the fragment arguments so it survives recreation.
 * The result is typed as DialogFragment, so a caller can either show it as a dialog or embed it in
 * a layout.
 */
package com.belnonex.hidrive.views.backup.placeholder

import androidx.fragment.app.DialogFragment

import com.belnonex.hidrive.views.backup.placeholder.fragments.RestoreDeviceBackupPlaceholderFragment
import com.belnonex.hidrive.views.backup.placeholder.fragments.UpgradeAccountPlaceholderFragment
import com.belnonex.hidrive.views.backup.placeholder.fragments.no_backup_settings_placeholder.NoBackupSettingsPlaceholderFragment

class BackupPlaceholderFragmentFactory {

    /**
     * The when is exhaustive because BackupPlaceholderType is sealed, so adding a new subtype
     * fails to compile until a branch is added here.
     */
    fun createFragment(backupPlaceholderType: BackupPlaceholderType) : DialogFragment {
        return when (backupPlaceholderType) {
            is BackupPlaceholderType.UpgradeAccount -> UpgradeAccountPlaceholderFragment()
            is BackupPlaceholderType.RestoreDeviceBackup -> RestoreDeviceBackupPlaceholderFragment.createInstance(backupPlaceholderType.backupInformation)
            is BackupPlaceholderType.NoBackupSettings ->
                NoBackupSettingsPlaceholderFragment.createInstance(backupPlaceholderType.showNegativeView)
        }
    }
}
