/*
 * Adapts a callback-based backup SDK and a remote backup adapter to RxJava streams. Each public
 * method wraps one callback call in Single.create or Observable.create, so the work starts only
 * when something subscribes, and again for each new subscriber. Both backup overloads first run
 * createRootBackupDirectory and start the backup only after it succeeds, while restore skips that
 * step. Backup and restore share two helper factories that turn progress callbacks into Progress
 * items and the final report into a Result item followed by completion.
 */
package com.syvera.general.backup_sdk

import com.syvera.general.RemoteBackupAdapter
import com.syvera.utils.checkedOnComplete
import com.syvera.utils.checkedOnError
import com.syvera.utils.checkedOnNext
import com.syvera.utils.checkedOnSuccess

import de.belnonex.backupsdk.Backup.Exceptions.BackupSDKException
import de.belnonex.backupsdk.Backup.Models.Backup
import de.belnonex.backupsdk.Backup.Models.BackupSettings
import de.belnonex.backupsdk.Backup.Models.RestoreSettings
import de.belnonex.backupsdk.HDAdapter.Models.FileStatus
import de.belnonex.backupsdk.HDAdapter.Models.ProcessReport

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single

/**
 * BackupSDK with RXJava
 */
class BackupSDKImpl(
    private val backupSDK: de.belnonex.backupsdk.HDAdapter.BackupSDK,
    private val remoteBackupAdapter: RemoteBackupAdapter
) : BackupSDK {

    override fun startPreview(settings: BackupSettings): Single<Backup> {
        return Single.create { subscriber ->
            backupSDK.startPreview(
                settings,
                object : de.belnonex.backupsdk.HDAdapter.BackupSDK.Completion<Backup> {
                    // The preview Backup from the SDK is passed through unchanged as the single
                    // success value.
                    override fun success(backupPreview: Backup) {
                        subscriber.checkedOnSuccess(backupPreview)
                    }

                    override fun fail(error: BackupSDKException) {
                        subscriber.checkedOnError(error)
                    }
                }
            )
        }
    }

    override fun startBackup(settings: BackupSettings): Observable<BackupSDK.OperationBundle> {
        // flatMapObservable starts the backup only after the root directory call succeeds; if that
        // Single errors, the backup never starts and the returned stream ends with the same error.
        return createRootBackupDirectory().flatMapObservable {
            Observable.create { subscriber ->
                backupSDK.startBackup(
                    settings,
                    createOperationProgress(subscriber),
                    createOperationCompletion(subscriber)
                )
            }
        }
    }

    /**
     * Follows the same sequence as the settings overload, but passes an existing Backup to the
     * SDK.
     */
    override fun startBackup(backup: Backup): Observable<BackupSDK.OperationBundle> {
        return createRootBackupDirectory().flatMapObservable {
            Observable.create { subscriber ->
                backupSDK.startBackup(
                    backup,
                    createOperationProgress(subscriber),
                    createOperationCompletion(subscriber)
                )
            }
        }
    }

    override fun getAvailableBackups(): Single<List<Backup>> {
        return Single.create { subscriber ->
            backupSDK.getAvailableBackups(object : de.belnonex.backupsdk.HDAdapter.BackupSDK.Completion<Array<Backup>> {
                override fun success(availableBackups: Array<Backup>) {
                    // The SDK delivers an array, which is converted to a List to match the
                    // interface, so an empty array gives an empty list and not an error.
                    subscriber.checkedOnSuccess(availableBackups.toList())
                }

                override fun fail(error: BackupSDKException) {
                    subscriber.checkedOnError(error)
                }
            })
        }
    }

    override fun startRestore(
        backup: Backup,
        settings: RestoreSettings
    ): Observable<BackupSDK.OperationBundle> {
        // Unlike both startBackup overloads, restore does not create the root backup directory
        // first.
        return Observable.create { subscriber ->
            backupSDK.startRestore(
                backup,
                settings,
                createOperationProgress(subscriber),
                createOperationCompletion(subscriber)
            )
        }
    }

    override fun deleteBackup(backup: Backup): Single<Boolean> {
        // Deletion is keyed only by the backup's deviceID; only a result of exactly true succeeds,
        // and false or null passes the callback's error to the subscriber.
        return Single.create { subscriber ->
            remoteBackupAdapter.removeBackup(
                backup.deviceID
            ) { result, e ->
                if (result == true) subscriber.checkedOnSuccess(result)
                else subscriber.checkedOnError(e)
            }
        }
    }

    /**
     * Delegates directly to the wrapped SDK and takes no stream or Backup argument.
     */
    override fun cancel() = backupSDK.cancel()


    //region Private

    /**
     * Creates the root backup directory on the remote side.
     */
    private fun createRootBackupDirectory(): Single<Any> =
        Single.create { subscriber ->
            remoteBackupAdapter.createRootBackupDir { result, e ->
                if (result) subscriber.checkedOnSuccess(Any())
                else subscriber.checkedOnError(e!!)
            }
        }

    /**
     * Each FileStatus report becomes one Progress item on the same emitter that later receives the
     * Result, so progress and outcome arrive on one stream.
     */
    private fun createOperationProgress(
        subscriber: ObservableEmitter<in BackupSDK.OperationBundle>
    ) = object : de.belnonex.backupsdk.HDAdapter.BackupSDK.Progress {
        override fun progress(status: FileStatus) {
            subscriber.checkedOnNext(BackupSDK.OperationBundle.Progress(status))
        }
    }

    private fun createOperationCompletion(
        subscriber: ObservableEmitter<in BackupSDK.OperationBundle>
    ) = object : de.belnonex.backupsdk.HDAdapter.BackupSDK.Completion<ProcessReport> {
        override fun success(processReport: ProcessReport) {
            // The Result is emitted before completion, so on success the last item a subscriber
            // sees is the ProcessReport.
            subscriber.checkedOnNext(BackupSDK.OperationBundle.Result(processReport))
            subscriber.checkedOnComplete()
        }

        // A failure ends the stream with the SDK exception, and no Result item is emitted.
        override fun fail(error: BackupSDKException) {
            subscriber.checkedOnError(error)
        }
    }

    //endregion
}
