/*
 * Presents the no-backup-settings placeholder. It injects its dependencies, builds a model that
 * starts in the Start state, then starts the model when the view is created and renders each
 * distinct state it emits on the main thread. Destroying the view stops the model, hides progress
 * and disposes the subscription. Because that subscription is lateinit, onViewDestroyed must come
 * after onViewCreated, or it throws. Setup and restore clicks navigate only when the network is
 * available and otherwise show a no-internet error.
 */
package com.belnonex.hidrive.views.backup.placeholder.fragments.no_backup_settings_placeholder

import android.content.Context

import com.syvera.backup_details.BackupInformation
import com.syvera.general.backup_sdk_model.BackupSdkModel
import com.google.inject.Inject
import com.belnonex.hidrive.core.annotations.availability.Network
import com.belnonex.hidrive.core.utils.availability.Availability

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import roboguice.RoboGuice

class NoBackupSettingsPlaceholderScreenPresenterImpl(context: Context, private val view: NoBackupSettingsPlaceholderScreen.View) : NoBackupSettingsPlaceholderScreen.Presenter {

    @Inject
    private lateinit var backupSdkModel: BackupSdkModel

    @Inject
    @Network
    private lateinit var networkAvailability: Availability

    private val model: NoBackupSettingsPlaceholderScreen.Model
    private lateinit var subscription: Disposable

    init {
        // Must run first: the model constructor below reads backupSdkModel, and reading a lateinit
        // field before injection throws.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this)

        model = NoBackupSettingsPlaceholderModelImpl(
                NoBackupSettingsPlaceholderScreen.Model.State.Start, backupSdkModel)

    }

    private fun isOnline(): Boolean = networkAvailability.available()

    override fun onViewCreated() {
        model.onStart()

        // distinctUntilChanged drops any state equal to the one before it, so two equal Loading
        // emissions in a row call showProgress only once.
        subscription = model.stateObservable()
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::renderState)
    }

    override fun onViewDestroyed() {
        model.onStop()
        // Clears a spinner left by Loading or ProcessingStarted when the view goes away before a
        // result state arrives.
        view.hideProgress()

        if (!subscription.isDisposed)
            subscription.dispose()
    }

    private fun renderState(state: NoBackupSettingsPlaceholderScreen.Model.State) {
        // Start renders nothing. ProcessingStarted navigates without hiding progress.
        when (state) {
            is NoBackupSettingsPlaceholderScreen.Model.State.Start -> Unit

            is NoBackupSettingsPlaceholderScreen.Model.State.Loading ->
                view.showProgress()

            is NoBackupSettingsPlaceholderScreen.Model.State.ProcessingStarted ->
                view.navigateToBackupAndRestoreScreen()

            is NoBackupSettingsPlaceholderScreen.Model.State.NoAvailableBackups -> {
                view.hideProgress()
                view.showNoAvailableBackupsView()
            }

            is NoBackupSettingsPlaceholderScreen.Model.State.HasAvailableBackups -> {
                view.hideProgress()
                view.showAvailableBackupsView(state.backupInformation)
            }
        }
    }

    override fun onSetupClicked() {
        if (isOnline())
            view.navigateToBackupSettingsScreen()
        else
            view.showNoInternetError()
    }

    override fun onRestoreClicked(backupInformation: BackupInformation?) {
        if (isOnline())
            view.navigateToRestoreScreen(backupInformation)
        else
            view.showNoInternetError()
    }

}
