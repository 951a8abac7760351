/*
 * Wraps another BackupSdkModel so that start requests run one at a time in arrival order instead
 * of overlapping. Each request is stored as a closure on a single-thread scheduler, and every
 * state from the wrapped model is handled on that same thread. Progress states mark the SDK as
 * busy and idle states mark it free. Each of these updates tries to run the oldest queued closure.
 */
package com.syvera.general.backup_sdk_model

import com.syvera.general.backup_sdk.BackupSDK
import de.belnonex.backupsdk.Backup.Models.Backup
import de.belnonex.backupsdk.Backup.Models.BackupSettings
import de.belnonex.backupsdk.Backup.Models.RestoreSettings
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

class BackupSdkModelWithQueueImpl(
    private val backupSdkModel: BackupSdkModel
) : BackupSdkModelQueue, BackupSdkModel {

    /**
     * This is null until the first state arrives after init, and again after release. processQueue
     * treats null as busy, so actions wait until the wrapped model has reported a state.
     */
    private var sdkIsProcessing: Boolean? = null
    private var backupSdkActionsQueue = CopyOnWriteArrayList<() -> Unit>()
    private val compositeDisposable = CompositeDisposable()
    /**
     * Because one thread handles all queue changes and state updates, processQueue never runs at
     * the same time as itself or as a flag change.
     */
    private val scheduler: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor())

    override val stateFlowable: Flowable<BackupSdkModel.State> = backupSdkModel.stateFlowable
    override val errorFlowable: Flowable<Throwable> = backupSdkModel.errorFlowable

    override fun init(backupSDK: BackupSDK) {
        backupSdkModel.init(backupSDK)
        compositeDisposable.addAll(
            backupSdkModel
                .stateFlowable
                .observeOn(scheduler)
                .subscribe {
                    // Example: None arrives, so the flag becomes false and a queued startBackup
                    // runs. A queued startRestore then waits through CreateBackup.Processing and
                    // runs only once Created or Failed sets the flag back to false.
                    sdkIsProcessing = BackupSdkModel.State.isProgressState(it)
                    // try to process the queue
                    processQueue()
                }
        )
    }

    override fun release() {
        compositeDisposable.clear()
        backupSdkActionsQueue.clear()
        // Reset on the scheduler thread, after any state update already being handled there.
        scheduler.scheduleDirect { sdkIsProcessing = null }
    }

    override fun startLoadingAvailableBackups() {
        addSdkActionToQueueAndProcess {
            backupSdkModel.startLoadingAvailableBackups()
        }
    }

    override fun startBackupPreview(backupSettings: BackupSettings) {
        addSdkActionToQueueAndProcess {
            backupSdkModel.startBackupPreview(backupSettings)
        }
    }

    override fun startBackup(backupSettings: BackupSettings, backupOperationType: OperationType.Backup) {
        addSdkActionToQueueAndProcess {
            backupSdkModel.startBackup(backupSettings, backupOperationType)
        }
    }

    override fun startRestore(backup: Backup, restoreSettings: RestoreSettings) {
        addSdkActionToQueueAndProcess {
            backupSdkModel.startRestore(backup, restoreSettings)
        }
    }

    override fun startDeletingBackup(backup: Backup) {
        addSdkActionToQueueAndProcess {
            backupSdkModel.startDeletingBackup(backup)
        }
    }

    /**
     * Errors and cancellation skip the queue and go straight to the wrapped model on the caller's
     * thread, so they can reach the operation that is currently holding the queue.
     */
    override fun onError(error: Throwable) {
        backupSdkModel.onError(error)
    }

    override fun cancel() {
        backupSdkModel.cancel()
    }

    /**
     * A repeat is queued like the start methods, so it waits for any action that is still running.
     */
    override fun repeatLastAction() {
        addSdkActionToQueueAndProcess {
            backupSdkModel.repeatLastAction()
        }
    }

    /**
     * Only actions that have not started yet are dropped. A running operation carries on, and
     * enqueue tasks that are still pending on the scheduler may add actions afterwards.
     */
    override fun clearQueue() {
        backupSdkActionsQueue.clear()
    }

    private fun addSdkActionToQueueAndProcess(action: () -> Unit) {
        // The disposable is kept so that release can cancel enqueue tasks that have not run yet.
        compositeDisposable.add(
            scheduler.scheduleDirect {
                backupSdkActionsQueue.add(action)
                processQueue()
            }
        )
    }

    private fun processQueue() {
        if (sdkIsProcessing == false && backupSdkActionsQueue.isNotEmpty()) {
            // Removing index 0 takes the oldest action first, which keeps the queue in FIFO order.
            backupSdkActionsQueue.removeAt(0).invoke()
            // The flag is set after the call. A state emitted during invoke is handled later on
            // this same thread, so that state decides the flag and this line does not overwrite
            // it.
            sdkIsProcessing = true
        }
    }
}
