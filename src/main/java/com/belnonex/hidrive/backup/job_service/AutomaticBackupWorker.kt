/*
 * Runs an automatic backup as a WorkManager RxWorker once the configured period has passed since
 * the last recorded automatic backup. createWork checks the period, initializes the SDK model,
 * attaches the notification observer and subscribes to the model's state stream before it
 * previews, validates and creates the backup. The observer calls back through the
 * BackupAndRestoreTask methods, which either promote the worker to the foreground with a progress
 * notification or display a final notification. The subscriptions and the observer are shared
 * between createWork's terminate step and onStopped, and both of them clear and detach.
 */
package com.belnonex.hidrive.backup.job_service

import android.app.Notification
import android.content.Context

import androidx.work.ForegroundInfo
import androidx.work.RxWorker
import androidx.work.WorkerParameters

import com.syvera.automatic_backup.AutomaticBackupSettingsProvider
import com.syvera.automatic_backup.BackupPeriod
import com.syvera.automatic_backup.ConnectionType
import com.syvera.automatic_backup.tasks_service.AutomaticBackupParamsRepository
import com.syvera.automatic_backup.tasks_service.AutomaticBackupServiceCallback
import com.syvera.automatic_backup.tasks_service.AutomaticBackupSuccessListener
import com.syvera.general.backup_sdk_model.BackupSdkModel
import com.syvera.general.backup_sdk_model.OperationType
import com.syvera.general.backup_sdk_model.createBackup
import com.syvera.general.backup_sdk_model.getBackupPreview
import com.syvera.general.validators.backup_validator.BackupCreationValidator
import com.fernandocejas.arrow.optional.Optional
import com.google.inject.Inject
import com.belnonex.hidrive.backup.BackupAndRestoreTask
import com.belnonex.hidrive.backup.BackupSdkModelInitializer
import com.belnonex.hidrive.core.notification.DisplayNotificationActionFactory
import com.belnonex.hidrive.core.utils.kotlin.extension.plusAssign
import com.belnonex.hidrive.core.views.filemanager.entity_view.error_handler.NullErrorHandler
import com.belnonex.hidrive.utils.MainThreadScheduler
import com.belnonex.hidrive.utils.notifications.BackupNotificationObserver

import de.belnonex.backupsdk.Backup.Models.Backup
import de.belnonex.backupsdk.Backup.Models.BackupSettings

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import roboguice.RoboGuice

class AutomaticBackupWorker(
        context: Context,
        workerParams: WorkerParameters
) : RxWorker(context, workerParams), BackupAndRestoreTask {

    @Inject private lateinit var automaticBackupServiceCallback: AutomaticBackupServiceCallback
    @Inject private lateinit var automaticBackupSettingsProvider: AutomaticBackupSettingsProvider
    @Inject private lateinit var backupCreationValidator: BackupCreationValidator
    @Inject private lateinit var backupSdkModel: BackupSdkModel
    @Inject private lateinit var backupSdkModelInitializer: BackupSdkModelInitializer
    @Inject private lateinit var displayNotificationActionFactory: DisplayNotificationActionFactory
    @Inject private lateinit var paramsRepository: AutomaticBackupParamsRepository

    /**
     * Attached only when a backup actually starts; detached either when the run terminates or in
     * onStopped, whichever comes first.
     */
    private val notificationObserver = BackupNotificationObserver(applicationContext)
    /**
     * clear() disposes the held subscriptions but leaves the container usable, so a later add
     * still works.
     */
    private val subscriptions = CompositeDisposable()

    init {
        RoboGuice.getInjector(context).injectMembersWithoutViews(this)
    }

    /**
     * WorkManager calls this when the work is cancelled or stopped, and it may come before
     * createWork's terminate step runs.
     */
    override fun onStopped() {
        subscriptions.clear()
        notificationObserver.detach()
        super.onStopped()
    }

    /**
     * A run whose period is not due still returns success, so WorkManager records it as done and
     * does not retry it.
     */
    override fun createWork(): Single<Result> =
            if (shouldStartAutomaticBackup()) {
                backupSdkModelInitializer.init()
                notificationObserver.attachTo(this)

                // The state subscription is made before the backup starts, so state changes from
                // this run are seen. It stays in place until the run ends or onStopped clears it.
                subscribeToBackupSdkModelState()
                performBackup(automaticBackupSettingsProvider.provide())
                        // Held past the notification observer's one-second sampling, so the final
                        // state is still shown and recorded before the run's subscriptions end.
                        .delay(2, TimeUnit.SECONDS)
                        .doAfterTerminate {
                            subscriptions.clear()
                            notificationObserver.detach()
                        }
            } else Single.just(Result.success())

    /**
     * NEVER short-circuits the check, so no last-backup time is read.
     */
    private fun shouldStartAutomaticBackup(): Boolean =
            getBackupPeriod().run { this != BackupPeriod.NEVER && hasPassed(this) }

    /**
     * A missing period means NEVER. A stored name that matches no BackupPeriod constant makes
     * valueOf throw IllegalArgumentException.
     */
    private fun getBackupPeriod(): BackupPeriod =
            if (paramsRepository.hasAutomaticBackupPeriod()) {
                val automaticBackupPeriod = paramsRepository.getAutomaticBackupPeriod()
                BackupPeriod.valueOf(automaticBackupPeriod)
            } else BackupPeriod.NEVER

    // Without a recorded last backup the period counts as passed.
    private fun hasPassed(backupPeriod: BackupPeriod): Boolean =
            getLastBackupTime().let {
                // The period value is compared with whole elapsed hours. For example, a value of
                // 24 with the last backup 23h59m ago gives 23, so the backup is not yet due.
                !it.isPresent || getHoursPassedSinceLastBackup(it.get()) >= backupPeriod.value
            }

    private fun getLastBackupTime(): Optional<Long> =
            if (paramsRepository.hasLastAutomaticBackupTime()) {
                Optional.of(paramsRepository.getLastAutomaticBackupTime())
            } else Optional.absent()

    /**
     * convert truncates toward zero, so 90 minutes counts as 1 hour.
     */
    private fun getHoursPassedSinceLastBackup(lastBackupTime: Long): Int =
            TimeUnit.HOURS.convert(
                    System.currentTimeMillis() - lastBackupTime,
                    TimeUnit.MILLISECONDS
            ).toInt()

    /**
     * The success listener built from paramsRepository sees every state the model emits. Stream
     * errors go to NullErrorHandler. The disposable is kept in subscriptions, so clearing it ends
     * the listening.
     */
    private fun subscribeToBackupSdkModelState() {
        subscriptions += backupSdkModel.stateFlowable
                .let { stateFlowable ->
                    AutomaticBackupSuccessListener.create(paramsRepository)
                            .let { automaticBackupSuccessListener ->
                                NullErrorHandler().let { errorHandler ->
                                    stateFlowable.subscribe(
                                            { automaticBackupSuccessListener.accept(it) },
                                            { errorHandler.handle(it) }
                                    )
                                }
                            }
                }
    }

    /**
     * The steps run in order: preview, then validation, then creation. An error from any step is
     * first reported through onBackupError and then turned into Result.failure, so the Single
     * itself never errors.
     */
    private fun performBackup(backupSettings: BackupSettings): Single<Result> =
            backupSdkModel.getBackupPreview(backupSettings)
                    .flatMap { canBeCreated(it, backupSettings) }
                    .flatMapCompletable { createBackup(backupSettings) }
                    .doOnError { onBackupError(it) }
                    .toSingle { Result.success() }
                    .onErrorReturn { Result.failure() }

    /**
     * Values are passed by position, so their order must match the BackupSettings constructor.
     */
    private fun AutomaticBackupSettingsProvider.provide(): BackupSettings =
            BackupSettings(
                    automaticBackup.includeContacts,
                    automaticBackup.includeCalendar,
                    automaticBackup.includeVideos,
                    automaticBackup.includePhotos,
                    automaticBackup.includeAudios,
                    automaticBackup.backupName,
                    automaticBackup.keepDeletedFiles
            )

    /**
     * Only WIFI_AND_CELLULAR passes true to the validator, and every other connection type passes
     * false. firstOrError takes the first emission, or errors with NoSuchElementException if the
     * validator completes empty.
     */
    private fun canBeCreated(backup: Backup, settings: BackupSettings): Single<Boolean> =
            Single.just(automaticBackupSettingsProvider.connectionType)
                    .map { it == ConnectionType.WIFI_AND_CELLULAR }
                    .flatMapObservable { backupCreationValidator.backupCanBeCreated(it, backup, settings) }
                    .firstOrError()

    /**
     * onBackupStart fires when flatMapCompletable builds this Completable, which is after
     * validation has emitted and before the creation runs.
     */
    private fun createBackup(settings: BackupSettings): Completable {
        onBackupStart()

        return OperationType.Backup.Automatic(settings).let {
            backupSdkModel.createBackup(settings, it)
        }
    }

    /**
     * The returned Disposable is not kept, so the scheduled callback is not cancelled by
     * onStopped.
     */
    private fun onBackupStart(): Disposable =
            MainThreadScheduler.getInstance().scheduleDirect { automaticBackupServiceCallback.onBackupStarted() }

    private fun onBackupError(error: Throwable): Disposable =
            MainThreadScheduler.getInstance().scheduleDirect { automaticBackupServiceCallback.onBackupError(error) }

    /**
     * Success and failure are both handled by showing the supplied notification.
     */
    override fun onTaskSuccess(notificationId: Int, notification: Notification) {
        displayNotification(notificationId, notification)
    }

    override fun onTaskFail(notificationId: Int, notification: Notification) {
        displayNotification(notificationId, notification)
    }

    /**
     * Progress promotes the worker to a foreground service that shows the given notification.
     */
    override fun onTaskProgress(notificationId: Int, notification: Notification) {
        setForeground(ForegroundInfo(notificationId, notification))
    }

    /**
     * Blocks until WorkManager has applied the foreground state. Any failure is printed and
     * swallowed, so progress reporting never fails the work.
     */
    private fun setForeground(foregroundInfo: ForegroundInfo) {
        try {
            setForegroundAsync(foregroundInfo).get()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Nothing to release, because detaching is done through notificationObserver.detach in
     * createWork and onStopped.
     */
    override fun onTaskDetach() {
    }

    private fun displayNotification(notificationId: Int, newNotification: Notification) {
        displayNotificationActionFactory
                .create(applicationContext, newNotification, notificationId)
                .execute()
    }
}
