/*
 * Keeps the available-backups screen state in a behavior subject and errors in a publish subject,
 * and updates both from the backup SDK model's state and error streams. onStart subscribes to
 * those streams and onStop clears them, so state only changes between the two calls. Load and
 * reload requests go to the repository on the io scheduler, and their results and errors are
 * ignored here. The shown list is set only from SDK states. Deleting starts the job on the SDK,
 * and its outcome triggers a forced reload.
 */
package com.syvera.available_backups

import com.syvera.backup_details.BackupInformation
import com.syvera.general.BackupByModificationDateSortComparator
import com.syvera.general.backup_sdk_model.BackupSdkModel
import com.syvera.general.cache.available.backups.base.AvailableBackupsRepository
import com.syvera.general.exceptions.DeleteBackupException
import com.syvera.general.exceptions.LoadAvailableBackupsException

import de.belnonex.backupsdk.Backup.Models.Backup

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class AvailableBackupsModelImpl(
        state: AvailableBackupsModel.State,
        private val backupSdkModel: BackupSdkModel,
        private val availableBackupsRepository: AvailableBackupsRepository
) : AvailableBackupsModel {

    /**
     * Starts with the constructor's state, so each new subscriber gets the latest state at once.
     */
    private val stateObservable: BehaviorSubject<AvailableBackupsModel.State> =
            BehaviorSubject.createDefault(state)
    /**
     * Subscribers see only errors pushed after they subscribe; no last error is replayed.
     */
    private val errorObservable = PublishSubject.create<Throwable>()
    private val compositeDisposable = CompositeDisposable()

    /**
     * The behavior subject always holds a value, so take(1) emits the current state and completes
     * at once.
     */
    private val singleStateObservable: Single<AvailableBackupsModel.State>
        get() = stateObservable.take(1).singleOrError()

    override fun onStart() {
        compositeDisposable.addAll(
                backupSdkModel.stateFlowable.subscribe { state -> handleSdkState(state) },
                backupSdkModel.errorFlowable.subscribe { error -> pushErrorState(error) }
        )
    }

    override fun onStop() {
        // clear disposes the subscriptions but leaves the container usable, so onStart can run
        // again after onStop.
        compositeDisposable.clear()
    }

    override fun stateObservable(): Observable<AvailableBackupsModel.State> = stateObservable

    override fun errorObservable(): Observable<Throwable> = errorObservable

    override fun loadAvailableBackups() {
        compositeDisposable.add(availableBackupsRepository.availableBackups
                .subscribeOn(Schedulers.io())
                .subscribe({ _ -> }, { _ -> }))
    }

    override fun forceReloadAvailableBackups() {
        compositeDisposable.add(availableBackupsRepository.forceReloadAvailableBackups()
                .subscribeOn(Schedulers.io())
                .subscribe({ _ -> }, { _ -> }))
    }

    override fun deleteBackup(backupInformation: BackupInformation) {
        val backup = backupInformation.backup
        backupSdkModel.startDeletingBackup(backup)
    }

    private fun handleSdkState(state: BackupSdkModel.State) {
        // Progress states are checked first, so any of them shows loading and keeps the previous
        // list.
        when {
            BackupSdkModel.State.isProgressState(state) -> pushLoadingState()
            state is BackupSdkModel.State.LoadAvailableBackups.Loaded -> pushLoadedState(state.backups)
            // A failed load empties the list before the error is emitted.
            state is BackupSdkModel.State.LoadAvailableBackups.Failed -> {
                pushEmptyState()
                pushErrorState(LoadAvailableBackupsException())
            }
            // The list is reloaded after a delete, whether it succeeded or failed.
            state is BackupSdkModel.State.DeleteBackup.Deleted -> forceReloadAvailableBackups()
            state is BackupSdkModel.State.DeleteBackup.Failed -> {
                pushErrorState(DeleteBackupException())
                forceReloadAvailableBackups()
            }
            else -> pushIdleState()
        }
    }

    private fun pushErrorState(error: Throwable) {
        errorObservable.onNext(error)
    }

    private fun pushEmptyState() {
        AvailableBackupsModel.State(
                false,
                emptyList()
        ).pushState()
    }

    private fun pushLoadedState(backups: List<Backup>) {
        AvailableBackupsModel.State(
                false,
                backups
                        .sortedWith(BackupByModificationDateSortComparator())
                        .map(::BackupInformation)
        ).pushState()
    }

    /**
     * Keeps the current backups and only sets the loading flag; callers do not store the returned
     * disposable.
     */
    private fun pushLoadingState(): Disposable {
        return singleStateObservable.subscribe { state ->
            AvailableBackupsModel.State(
                    true,
                    state.backups
            ).pushState()
        }
    }

    private fun pushIdleState(): Disposable {
        return singleStateObservable.subscribe { state ->
            AvailableBackupsModel.State(
                    false,
                    state.backups
            ).pushState()
        }
    }

    /**
     * Skips a state equal to the current value, so repeated identical updates do not reach
     * subscribers.
     */
    private fun AvailableBackupsModel.State.pushState() {
        if (this != stateObservable.value) {
            stateObservable.onNext(this)
        }
    }
}
