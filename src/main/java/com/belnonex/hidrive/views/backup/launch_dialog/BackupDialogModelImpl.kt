/*
 * Decides which launch dialog to show, if any, and publishes the choice through a state subject.
 * onStart subscribes to a trigger subject and refreshes the features loader. Each
 * checkWhetherDialogShouldBeShown call pushes a trigger, which waits for the first Loaded feature
 * state. If backup and restore are enabled, the stored launch count and permission or backup
 * results pick a restore dialog, a settings dialog or NothingToDisplay. onStart must run before
 * the check, or the trigger is lost.
 */
package com.belnonex.hidrive.views.backup.launch_dialog

import com.syvera.backup_details.BackupInformation
import com.syvera.general.BackupByModificationDateSortComparator
import com.syvera.general.backup_sdk_model.BackupSdkModel
import com.syvera.general.backup_sdk_model.getAvailableBackups
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager
import com.belnonex.hidrive.core.manager.interfaces.FeatureLoaderState
import com.belnonex.hidrive.core.manager.interfaces.IFeaturesLoader
import com.belnonex.hidrive.views.backup.placeholder.BackupPlaceholderType
import de.belnonex.backupsdk.Backup.Models.Backup
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class BackupDialogModelImpl(
    private val backupSdkModel: BackupSdkModel,
    private val featuresLoader: IFeaturesLoader<FeatureLoaderState>,
    private val launchCounter: LaunchCounter,
    defaultState: BackupDialog.State
) : BackupDialog.Model {

    /**
     * Set once a Loaded feature state has been handled. It survives onStop and onStart, so the
     * decision runs at most once per instance.
     */
    private var modelHasBeenExecutedOnce: Boolean = false

    private var compositeDisposable = CompositeDisposable()

    /**
     * A PublishSubject does not replay, so triggers pushed while nothing is subscribed are
     * dropped.
     */
    private var requestFeature = PublishSubject.create<Any>()

    /**
     * Starts with defaultState and replays the latest state to each new subscriber.
     */
    override val stateObservable: BehaviorSubject<BackupDialog.State> = BehaviorSubject.createDefault(defaultState)

    override fun onStart() {
        // States that are not Loaded are skipped, so a trigger waits while features load. take(1)
        // ends this subscription after the first Loaded state, so later triggers before the next
        // onStart do nothing.
        compositeDisposable.add(requestFeature
            .filter { !modelHasBeenExecutedOnce }
            .flatMap { featuresLoader.stateObservable() }
            .filter { state -> state is FeatureLoaderState.Loaded }
            .take(1)
            .map { (it as? FeatureLoaderState.Loaded)?.features?.backupAndRestoreEnabled ?: false }
            .subscribe { backupAndRestoreEnabled ->
                modelHasBeenExecutedOnce = true
                if (backupAndRestoreEnabled) {
                    showDialogAccordingToConditions()
                } else {
                    stateObservable.onNext(BackupDialog.State.NothingToDisplay())
                }
            })

        featuresLoader.refresh()
    }

    override fun onStop() {
        // clear disposes the current subscription but leaves the container usable for the next
        // onStart.
        compositeDisposable.clear()
    }

    override fun onAppLaunch() {
        launchCounter.increment()
    }

    override fun checkWhetherDialogShouldBeShown() {
        checkBackupFeatureAvailability()
    }

    private fun checkBackupFeatureAvailability() {
        requestFeature.onNext(Any())
    }

    /**
     * Replacing the dialog state means a subscriber that receives the replayed latest value will
     * not show the same dialog again.
     */
    override fun dialogDisplayed() {
        stateObservable.onNext(BackupDialog.State.NothingToDisplay())
    }

    private fun showDialogAccordingToConditions() {

        // The restore check comes first. At count 1 the settings check is never reached, and every
        // other count except 3 ends in NothingToDisplay.
        if (shouldRestoreDialogBeShown()) {
            requestWriteExternalStoragePermission()
        } else if (shouldBackupSettingsDialogBeShown()) {
            showBackupSettingsDialog()
        } else {
            stateObservable.onNext(BackupDialog.State.NothingToDisplay())
        }
    }

    private fun requestWriteExternalStoragePermission() {
        // The view answers through this callback. Only true loads backups; false shows nothing.
        stateObservable.onNext(BackupDialog.State.RequestPermission { permissionGranted ->
            when (permissionGranted) {
                true -> {
                    loadAvailableBackups()
                }
                else -> {
                    stateObservable.onNext(BackupDialog.State.NothingToDisplay())
                }
            }
        })
    }

    // Restore is offered on the first launch, backup settings on the third
    private fun shouldRestoreDialogBeShown(): Boolean {
        return launchCounter.counter == 1
    }

    private fun shouldBackupSettingsDialogBeShown(): Boolean {
        // At count 3, the settings dialog is shown only when automatic backup is not yet
        // configured.
        return launchCounter.counter == 3 && !backupConfigured()
    }

    private fun loadAvailableBackups() {
        // Windows backups are skipped, and the first backup after sorting by modification date is
        // offered. An empty list shows nothing. On error the trace is printed and nothing is shown.
        backupSdkModel.getAvailableBackups().subscribe({ backups ->
            backups.filter { it.osFamily != Backup.DeviceFamily.windows }
                .sortedWith(BackupByModificationDateSortComparator()).firstOrNull()
                ?.let { showRestoreDialog(it) } ?: stateObservable.onNext(BackupDialog.State.NothingToDisplay())
        }, { error ->
            error.printStackTrace()
            stateObservable.onNext(BackupDialog.State.NothingToDisplay())
        })
    }

    private fun showBackupSettingsDialog() {
        showDialog(BackupPlaceholderType.NoBackupSettings(true))
    }

    private fun backupConfigured(): Boolean {
        return PreferenceSettingsManager.isAutomaticBackupConfigured()
    }

    private fun showRestoreDialog(backup: Backup) {
        showDialog(BackupPlaceholderType.RestoreDeviceBackup(BackupInformation(backup)))
    }

    private fun showDialog(backupPlaceholderType: BackupPlaceholderType) {
        stateObservable.onNext(BackupDialog.State.DisplayDialog(backupPlaceholderType))
    }
}
