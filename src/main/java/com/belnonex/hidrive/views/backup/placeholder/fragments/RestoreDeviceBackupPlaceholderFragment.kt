/*
 * Placeholder offering to restore a device backup. createInstance serializes the backup into the
 * arguments. onCreate reads the backup either from saved state or from those arguments, clearing
 * them afterwards, and onSaveInstanceState writes it back for later recreation. Accepting calls
 * forceNavigateToBackupDetailsScreen on the container, and declining only dismisses the dialog.
 */
package com.belnonex.hidrive.views.backup.placeholder.fragments

import android.os.Bundle

import com.syvera.backup_details.BackupInformation
import com.belnonex.hidrive.R
import com.belnonex.hidrive.views.backup.placeholder.BackupPlaceholderBundle

import de.belnonex.backupsdk.Backup.Models.Backup

class RestoreDeviceBackupPlaceholderFragment : BackupPlaceholderFragment() {

    private var backupInformation: BackupInformation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes priority, because parseArguments clears the arguments after the first
        // read and they no longer hold the backup.
        if (savedInstanceState != null && savedInstanceState.containsKey(BACKUP_INFORMATION))
            backupInformation = BackupInformation(Backup.deserialize(savedInstanceState.getString(BACKUP_INFORMATION)))
        else
            parseArguments()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Without this write, a recreated fragment would find neither saved state nor arguments,
        // and createPlaceholderBundle would throw.
        backupInformation?.let { outState.putString(BACKUP_INFORMATION, it.backup.serialize()) }
    }

    // Protected API

    override fun createPlaceholderBundle(): BackupPlaceholderBundle {
        // Reached when neither saved state nor arguments supplied the backup.
        if (backupInformation == null)
            throw MissedBundleParameterException(RestoreDeviceBackupPlaceholderFragment::class.java.simpleName, BACKUP_INFORMATION)
        return BackupPlaceholderBundle(
                title = getString(R.string.restore_backup_data_title),
                description = String.format(getString(R.string.restore_backup_description), backupInformation?.backup?.name),
                positiveViewTitle = getString(R.string.restore_backup_data_on_device),
                negativeViewTitle = getString(R.string.no_thanks_title),
                positiveViewClick = { backupContainer.forceNavigateToBackupDetailsScreen(backupInformation) }
        )
    }

    // Private API

    private fun parseArguments(): Bundle? {
        val args = arguments
        if (args != null) {
            backupInformation = BackupInformation(Backup.deserialize(args.getString(BACKUP_INFORMATION)))
            // Clearing means the arguments are consumed once; after that, the backup lives only in
            // the field and in saved state.
            args.clear()
        }
        return args
    }

    // Companion

    companion object {
        private val BACKUP_INFORMATION = "BACKUP_INFORMATION"

        /**
         * Stores the backup as a serialized string under BACKUP_INFORMATION, which onCreate
         * deserializes into a new BackupInformation.
         */
        fun createInstance(backupInformation: BackupInformation): RestoreDeviceBackupPlaceholderFragment {
            val fragment = RestoreDeviceBackupPlaceholderFragment()
            val argument = Bundle()
            argument.putString(BACKUP_INFORMATION, backupInformation.backup.serialize())
            fragment.arguments = argument
            return fragment
        }
    }

}
