/*
 * Defines the model, view and presenter contract for the no-backup-settings placeholder. The Model
 * publishes State changes through an RxJava Observable and is driven by onStart and onStop. The
 * Presenter receives lifecycle and click events from the View and moves it through progress,
 * error, backup-availability and navigation calls.
 */
package com.belnonex.hidrive.views.backup.placeholder.fragments.no_backup_settings_placeholder

import com.syvera.backup_details.BackupInformation

import io.reactivex.Observable

interface NoBackupSettingsPlaceholderScreen {

    interface Model {
        fun stateObservable(): Observable<State>

        fun onStart()
        fun onStop()

        /**
         * Sealed, so a when over State must cover Start, Loading, ProcessingStarted,
         * NoAvailableBackups and HasAvailableBackups.
         */
        sealed class State {
            object Start : State()
            object Loading : State()
            object ProcessingStarted : State()
            object NoAvailableBackups : State()
            // backupInformation is null when there is more than one backup: restoring then goes
            // to the list of available backups.
            data class HasAvailableBackups(
                val backupInformation: BackupInformation? = null
            ) : State()
        }
    }

    interface View {
        fun showProgress()
        fun hideProgress()

        fun showNoInternetError()

        fun showNoAvailableBackupsView()
        /**
         * A null backupInformation follows the same rule as in HasAvailableBackups.
         */
        fun showAvailableBackupsView(backupInformation: BackupInformation?)

        fun navigateToBackupAndRestoreScreen()
        fun navigateToBackupSettingsScreen()
        fun navigateToRestoreScreen(backupInformation: BackupInformation?)
    }

    interface Presenter {
        fun onViewCreated()
        fun onViewDestroyed()

        fun onSetupClicked()
        /**
         * The argument is the value previously given to showAvailableBackupsView, passed back
         * unchanged.
         */
        fun onRestoreClicked(backupInformation: BackupInformation?)
    }
}
