/*
 * Repeats the last backup SDK action and delivers one success flag through the Single returned by
 * getState. The result is pushed into the emitter that getState captures when its Single is
 * subscribed, so that subscription must exist before the outcome arrives, or the result is
 * dropped.
 */
package com.belnonex.hidrive.backup.action_handler.model

import com.syvera.general.backup_sdk_model.BackupSdkModel
import com.google.inject.Inject
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.Disposable

class RepeatBackupModelImpl @Inject constructor(private val backupSdkModel: BackupSdkModel): RepeatBackupModel{

    private var emitter: SingleEmitter<RepeatBackupModel.State>? = null

    private var disposable: Disposable? = null

    override fun getState() : Single<RepeatBackupModel.State> {
        // Each new subscription replaces the stored emitter, so only the most recent subscriber
        // gets the result.
        return Single.create<RepeatBackupModel.State> { emitter = it }
    }

    override fun repeatBackup() {
        backupSdkModel.repeatLastAction()
        // First event decides: an error means failure, a started or created backup means success
        disposable?.dispose()
        // For example, if a Processing state arrives before any error, the result is State(true)
        // and later errors are ignored, because take(1) on the merged stream ends the
        // subscription.
        disposable = Flowable.merge(backupSdkModel.errorFlowable.take(1).map { _ -> false }, backupSdkModel.stateFlowable.filter { it is BackupSdkModel.State.CreateBackup.Processing || it is BackupSdkModel.State.CreateBackup.Created }.map { _ -> true })
                .take(1)
                .subscribe { wasRepeatBackupActionSuccessful ->
                    emitter?.let { if (!it.isDisposed) it.onSuccess(RepeatBackupModel.State(wasRepeatBackupActionSuccessful)) }
                }
    }
}
