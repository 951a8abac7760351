/*
 * Runs backup SDK operations (listing available backups, previews, backup creation, restore and
 * deletion) as Rx streams that publish their progress into one state BehaviorSubject and their
 * failures into a separate error PublishSubject. init must be called first: it stores the SDK,
 * keeps lastSummary in step with the state, and wires the cancel stream that turns a running
 * operation's state into a failed one. Each start method passes through
 * getBackupSdkOrAlreadyRunningException, which lets an operation begin only while the state is
 * idle, and its subscription is kept in operationsSubscription so that cancel and release can
 * dispose it. Cancellation is tracked by a small state object that moves between NonCancelledState
 * and three cancelled variants. Preview, backup and restore starts reset it to non-cancelled, and
 * only that state forwards a cancel request.
 */
package com.syvera.general.backup_sdk_model

import com.syvera.general.actions.backup.BackupActionFactory
import com.syvera.general.actions.restore.RestoreActionFactory
import com.syvera.general.backup_sdk.BackupSDK
import com.syvera.general.backup_sdk_model.BackupSdkModel.State
import com.syvera.general.backup_sdk_model.connection_change_error_predicate.ConnectionChangePredicateBundle
import com.syvera.general.backup_sdk_model.connection_change_error_predicate.ManualBackupConnectionChangePredicate
import com.syvera.general.backup_sdk_model.exceptions.AlreadyRunningException
import com.syvera.general.backup_sdk_model.exceptions.ConnectionChangedException
import com.syvera.general.backup_sdk_model.exceptions.OperationCanceledException
import com.syvera.general.backup_sdk_model.exceptions.SdkIsProcessingException
import com.syvera.general.connection_info.ConnectionInfo
import com.syvera.general.connection_info.ConnectionInfoProvider
import com.syvera.general.exceptions.InterruptedBackupException
import com.syvera.general.exceptions.InterruptedRestoreException
import com.syvera.general.validators.backup_validator.BackupCreationValidator
import com.syvera.general.validators.restore_validator.RestoreBackupValidator
import com.syvera.utils.BackupCalculator
import com.syvera.utils.Predicate

import de.belnonex.backupsdk.Backup.Models.Backup
import de.belnonex.backupsdk.Backup.Models.BackupSettings
import de.belnonex.backupsdk.Backup.Models.RestoreSettings
import de.belnonex.backupsdk.HDAdapter.Models.FileStatus

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.Executors

class BackupSdkModelImpl @JvmOverloads constructor(
    private val backupCalculator: BackupCalculator,
    private val restoreBackupValidator: RestoreBackupValidator,
    private val backupValidator: BackupCreationValidator,
    val connectionInfoProvider: ConnectionInfoProvider,
    val androidOnly: Boolean = false,
    private val backupConnectionChangePredicate: Predicate<ConnectionChangePredicateBundle> = ManualBackupConnectionChangePredicate(),
    summary: SummaryBundle = SummaryBundle.None(),
    state: BackupSdkModel.State = BackupSdkModel.State.None(summary),
    private val scheduler: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor())
) : BackupSdkModel {
    /**
     * Stays null until init, so the safe calls in cancel, onError and the start methods do nothing
     * with cancellation before init has run.
     */
    private var backupSdkModelCancelState: BackupSdkModelCancelState? = null
    /**
     * Set by startBackup and startRestore, invoked by repeatLastAction and cleared by release.
     * Preview, load and delete never replace it.
     */
    private var lastAction: (() -> Unit)? = null
    /**
     * Holds init's long-lived subscriptions (the summary mirror and the cancel pipeline). Only
     * release clears it.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Holds one subscription per started operation. The cancel pipeline and release clear it,
     * which disposes the running streams while still letting new ones be added afterwards.
     */
    private val operationsSubscription = CompositeDisposable()
    /**
     * A var because release swaps in a fresh, empty subject, so that init's hasValue guard passes
     * again and getBackupSDK waits for the next SDK.
     */
    private var backupSdkSubject = BehaviorSubject.create<BackupSDK>()
    /**
     * Each emission drives one pass of the cancel pipeline built in init. NonCancelledState is the
     * only emitter.
     */
    private val cancel = PublishSubject.create<Any>()
    /**
     * Mirrors the summary of the latest state through init's subscription, and starts as the
     * constructor's summary. Load, preview and delete stamp it onto their states rather than
     * building their own.
     */
    internal var lastSummary = summary

    /**
     * A BehaviorSubject, so late subscribers get the current state and the gate can read value
     * synchronously. createDefault guarantees value is never null.
     */
    private val stateSubject = BehaviorSubject.createDefault(state)

    /**
     * Each read builds a new Flowable. BUFFER keeps every state, and observeOn hands states to
     * subscribers on the scheduler thread, after the onNext call that produced them has returned.
     */
    override val stateFlowable: Flowable<BackupSdkModel.State>
        get() = stateSubject.toFlowable(BackpressureStrategy.BUFFER)
            .observeOn(scheduler)

    /**
     * Errors emitted while nobody is subscribed are lost, because a PublishSubject does not
     * replay.
     */
    private val errorSubject = PublishSubject.create<Throwable>()

    /**
     * Unlike stateFlowable there is no observeOn, so errors arrive on whichever thread emitted
     * them.
     */
    override val errorFlowable: Flowable<Throwable>
        get() = errorSubject.toFlowable(BackpressureStrategy.BUFFER)

    /**
     * A second call returns early while an SDK is already stored, so subscriptions are never wired
     * twice. After release the subject is empty and init works again.
     */
    override fun init(backupSDK: BackupSDK) {
        if (backupSdkSubject.hasValue()) return
        backupSdkSubject.onNext(backupSDK)
        // The comparer treats states with equal summaries as unchanged, so lastSummary is written
        // only when the summary itself differs from the previous state's.
        val stateSubscription = stateFlowable
            .distinctUntilChanged { oldState, newState -> oldState.summary == newState.summary }
            .subscribe { state -> lastSummary = state.summary }
        // On cancel, stop the SDK and turn the running operation's state into a failed one
        val observable = cancel
            .switchMap { stateFlowable.take(1).toObservable() }
            .filter { State.isProgressState(it) }
            .withLatestFrom(
                getBackupSDK().toObservable(),
                BiFunction<State, BackupSDK, State> { state: State, backupSDK: BackupSDK ->
                    backupSDK.cancel()
                    // Runs inside the combiner before the failed state is built. Disposing the
                    // running operation here stops it from emitting further Processing states that
                    // would overwrite the Failed one.
                    operationsSubscription.clear()

                    // isRestoreOrCreate picks the only two kinds whose cancelled summary is
                    // rebuilt. Example: a CreateBackup whose summary yields operation type T
                    // becomes Failed(T, OperationCanceledException). If getOperationType returns
                    // null the summary becomes None, and other kinds keep their summary unchanged.
                    val isRestore = state is State.RestoreBackup
                    val isRestoreOrCreate = isRestore || state is State.CreateBackup

                    val summary = if (isRestoreOrCreate) {
                        SummaryBundle.getOperationType(state.summary)?.let {
                            SummaryBundle.Failed(it, OperationCanceledException())
                        } ?: SummaryBundle.None()
                    } else {
                        state.summary
                    }

                    when {
                        // CreateBackup is tested before the isRestore branch, and every branch
                        // pairs the summary with a new OperationCanceledException. A state
                        // matching none of the branches throws, which reaches the error callback
                        // below and terminates this cancel subscription.
                        state is State.CreateBackup -> State.CreateBackup.Failed(
                            summary,
                            OperationCanceledException()
                        )
                        isRestore -> State.RestoreBackup.Failed(
                            summary,
                            OperationCanceledException()
                        )
                        state is State.CreatePreview -> State.CreatePreview.Failed(
                            summary,
                            OperationCanceledException()
                        )
                        state is State.DeleteBackup -> State.DeleteBackup.Failed(
                            summary,
                            OperationCanceledException()
                        )
                        state is State.LoadAvailableBackups -> State.LoadAvailableBackups.Failed(
                            summary,
                            OperationCanceledException()
                        )
                        // A None state maps to a fresh None with an empty summary rather than to a
                        // Failed state.
                        state is State.None -> State.None(SummaryBundle.None())
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
            )

        // The error callback only prints. An error ends this subscription, and later cancel
        // emissions are no longer observed.
        val observableSubscription = observable.subscribe(
            { state -> stateSubject.onNext(state) },
            { it.printStackTrace() }
        )
        // Both are cleared together by release. init creates no other long-lived subscriptions.
        compositeDisposable.addAll(stateSubscription, observableSubscription)

        // Set last, so tryCancel can forward to the cancel subject only once the pipeline above is
        // subscribed.
        backupSdkModelCancelState = NonCancelledState(this)
    }

    /**
     * Subscriptions are cleared before None is published, so no running stream can overwrite the
     * reset state afterwards. backupSdkModelCancelState is left as it is.
     */
    override fun release() {
        compositeDisposable.clear()
        operationsSubscription.clear()
        // stateSubject itself is never completed, so existing stateFlowable subscribers receive
        // this None and remain attached.
        stateSubject.onNext(State.None(SummaryBundle.None()))
        backupSdkSubject = BehaviorSubject.create()
        lastAction = null
        lastSummary = SummaryBundle.None()
    }

    /**
     * Does not call tryPayload, so the cancel state is left as the previous call set it. On
     * success the state goes Loading (published by the gate), Loading again from startWith, then
     * Loaded. Example: with androidOnly set and three backups returned, one of them android,
     * Loaded carries one backup.
     */
    override fun startLoadingAvailableBackups() {
        val operationSubscription =
            getBackupSdkOrAlreadyRunningException(State.LoadAvailableBackups.Loading(lastSummary))
                .flatMapObservable { backupSDK ->
                    backupSDK.getAvailableBackups()
                        .map { backups ->
                            if (androidOnly) backups.filter { it.osFamily == Backup.DeviceFamily.android } else backups
                        }
                        .toObservable()
                        .map<State.LoadAvailableBackups> { backups: List<Backup> ->
                            State.LoadAvailableBackups.Loaded(
                                summary = lastSummary,
                                backups = backups
                            )
                        }
                        .startWith(State.LoadAvailableBackups.Loading(lastSummary))
                }.onErrorReturn { error: Throwable ->
                    State.LoadAvailableBackups.Failed(lastSummary, error)
                }
                .subscribe { loadAvailableBackupState ->
                    when (loadAvailableBackupState) {
                        is State.LoadAvailableBackups.Loading,
                        is State.LoadAvailableBackups.Loaded -> stateSubject.onNext(
                            loadAvailableBackupState
                        )
                        is State.LoadAvailableBackups.Failed ->
                            if (loadAvailableBackupState.error is AlreadyRunningException) {
                                // A rejected start leaves the state of the running operation
                                // untouched. Only an error naming both the requested operation and
                                // the running one is emitted.
                                errorSubject.onNext(
                                    SdkIsProcessingException(
                                        OperationType.LoadAvailableBackups(),
                                        loadAvailableBackupState.error.currentOperation
                                    )
                                )
                            } else {
                                // The state is published before the error, so an error subscriber
                                // that reads the state already sees Failed.
                                stateSubject.onNext(loadAvailableBackupState)
                                errorSubject.onNext(loadAvailableBackupState.error)
                            }
                    }
                }
        // Kept so that a cancel or release disposes this load while it is in flight.
        operationsSubscription.add(operationSubscription)
    }

    /**
     * Published states go Processing, Processing again from startWith, then Created with the SDK's
     * preview result, all carrying lastSummary.
     */
    override fun startBackupPreview(backupSettings: BackupSettings) {
        // Returns the cancel state to NonCancelledState, so a cancel after this start is forwarded
        // again, even if an earlier cancel happened.
        backupSdkModelCancelState?.tryPayload()
        operationsSubscription.add(
            getBackupSdkOrAlreadyRunningException(State.CreatePreview.Processing(lastSummary))
                .flatMapObservable { backupSDK ->
                    backupSDK.startPreview(backupSettings)
                        .toObservable()
                        .map<State.CreatePreview> { State.CreatePreview.Created(lastSummary, it) }
                        .startWith(State.CreatePreview.Processing(lastSummary))
                }.onErrorReturn {
                    // onErrorReturn turns every error, including the gate's
                    // AlreadyRunningException, into a Failed state, so the subscriber below needs
                    // no error callback.
                    State.CreatePreview.Failed(lastSummary, it)
                }
                .subscribe { createPreviewState ->
                    when (createPreviewState) {
                        is State.CreatePreview.Processing,
                        is State.CreatePreview.Created -> stateSubject.onNext(createPreviewState)
                        is State.CreatePreview.Failed ->
                            if (createPreviewState.error is AlreadyRunningException) {
                                errorSubject.onNext(
                                    SdkIsProcessingException(
                                        OperationType.CreatePreview(backupSettings),
                                        createPreviewState.error.currentOperation
                                    )
                                )
                            } else {
                                stateSubject.onNext(createPreviewState)
                                errorSubject.onNext(createPreviewState.error)
                            }
                    }
                }
        )
    }

    /**
     * Besides the gate, it checks the connection on each progress bundle and fails the backup when
     * backupConnectionChangePredicate reports a change.
     */
    override fun startBackup(
        backupSettings: BackupSettings,
        backupOperationType: OperationType.Backup
    ) {
        backupSdkModelCancelState?.tryPayload()

        // Built before the gate runs, so a start that is then rejected as already running still
        // replaces the retry action. Errors from that action go to errorSubject.
        lastAction =
            BackupActionFactory(this, backupValidator).create(backupSettings, backupOperationType) {
                errorSubject.onNext(it)
            }

        // A summary of its own, fixed for the whole run, instead of lastSummary. Failures replace
        // it with a Failed summary.
        val summary = SummaryBundle.Successful(backupOperationType)
        // zipWith waits for both the SDK and the first connection info. That first value becomes
        // the baseline every later connection is compared against.
        operationsSubscription.add(
            getBackupSdkOrAlreadyRunningException(State.CreateBackup.Processing(summary, createEmptyFileStatus()))
                .zipWith(
                    connectionInfoProvider.provide().take(1).singleOrError(),
                    BiFunction<BackupSDK, ConnectionInfo, Pair<BackupSDK, ConnectionInfo>> { sdk: BackupSDK, connectionInfo: ConnectionInfo ->
                        Pair(sdk, connectionInfo)
                    }
                )
                .flatMapObservable { pair: Pair<BackupSDK, ConnectionInfo> ->
                    val (backupSDK, initialConnectionInfo) = pair
                    // withLatestFrom drops any SDK bundle emitted before the connection provider
                    // has produced a value, and pairs each later bundle with the newest connection
                    // info.
                    backupSDK.startBackup(backupSettings)
                        .withLatestFrom(connectionInfoProvider.provide()) { operationBundle: BackupSDK.OperationBundle,
                                                                            connectionInfo: ConnectionInfo
                            ->
                            val backup = createBackupState(
                                operationBundle,
                                initialConnectionInfo,
                                connectionInfo,
                                summary,
                                backupOperationType
                            )

                            // onError triggers the cancel path and emits the error. The Failed
                            // state is then still returned, so the subscriber also publishes it
                            // and emits its error.
                            if (isCreateBackupConnectionChangedError(backup)) {
                                cancelBackupWithConnectionChangeError(backup)
                            }

                            backup
                        }
                        .startWith(State.CreateBackup.Processing(summary, createEmptyFileStatus()))
                }.onErrorReturn {
                    // The failure summary is built from the operation type and the error itself,
                    // not from lastSummary.
                    State.CreateBackup.Failed(SummaryBundle.Failed(backupOperationType, it), it)
                }
                .subscribe { backupState ->
                    when (backupState) {
                        is State.CreateBackup.Processing,
                        is State.CreateBackup.Created -> stateSubject.onNext(backupState)
                        is State.CreateBackup.Failed ->
                            if (backupState.error is AlreadyRunningException) {
                                errorSubject.onNext(
                                    SdkIsProcessingException(
                                        backupOperationType,
                                        backupState.error.currentOperation
                                    )
                                )
                            } else {
                                stateSubject.onNext(backupState)
                                errorSubject.onNext(backupState.error)
                            }
                    }
                }
        )
    }

    /**
     * Structured like startBackup but without connection checks. A finished SDK result counts as
     * success only when no file category reports failures.
     */
    override fun startRestore(backup: Backup, restoreSettings: RestoreSettings) {
        backupSdkModelCancelState?.tryPayload()
        lastAction = RestoreActionFactory(this, backupCalculator, restoreBackupValidator)
            .create(backup, restoreSettings) { errorSubject.onNext(it) }

        // Fixed for the run, and replaced by a Failed summary on failure or when files fail.
        val summary = SummaryBundle.Successful(OperationType.Restore(backup, restoreSettings))

        // A Result bundle with any failed file becomes Failed with InterruptedRestoreException,
        // even though the SDK completed. Otherwise it becomes Restored carrying the process
        // report.
        operationsSubscription.add(
            getBackupSdkOrAlreadyRunningException(State.RestoreBackup.Processing(summary, createEmptyFileStatus()))
                .flatMapObservable { sdk ->
                    sdk.startRestore(backup, restoreSettings)
                        .map<State.RestoreBackup> { operationBundle ->
                            when (operationBundle) {
                                is BackupSDK.OperationBundle.Progress -> State.RestoreBackup.Processing(
                                    summary,
                                    operationBundle.fileStatus
                                )
                                is BackupSDK.OperationBundle.Result -> if (operationHasFailedFiles(
                                        operationBundle
                                    )
                                ) State.RestoreBackup.Failed(
                                    summary = SummaryBundle.Failed(
                                        OperationType.Restore(backup, restoreSettings),
                                        InterruptedRestoreException()
                                    ),
                                    error = InterruptedRestoreException()
                                )
                                else State.RestoreBackup.Restored(
                                    summary,
                                    operationBundle.processReport
                                )
                            }
                        }
                        .startWith(State.RestoreBackup.Processing(summary, createEmptyFileStatus()))
                }.onErrorReturn {
                    // Catches SDK errors and the gate's AlreadyRunningException alike. The
                    // subscriber tells them apart by the error's type.
                    State.RestoreBackup.Failed(
                        SummaryBundle.Failed(OperationType.Restore(backup, restoreSettings), it),
                        it
                    )
                }
                .subscribe { restoreState: State.RestoreBackup ->
                    when (restoreState) {
                        is State.RestoreBackup.Processing,
                        is State.RestoreBackup.Restored -> stateSubject.onNext(restoreState)
                        is State.RestoreBackup.Failed ->
                            if (restoreState.error is AlreadyRunningException) {
                                errorSubject.onNext(
                                    SdkIsProcessingException(
                                        OperationType.Restore(backup, restoreSettings),
                                        restoreState.error.currentOperation
                                    )
                                )
                            } else {
                                stateSubject.onNext(restoreState)
                                errorSubject.onNext(restoreState.error)
                            }
                    }
                }
        )
    }

    /**
     * Elvis binds tighter than >, so each term reads (x?.failed ?: 0) > 0, and a missing category
     * counts as zero. Example: videos null and images.failed = 2 gives true, while all five null
     * gives false. Only these five categories are checked.
     */
    internal fun operationHasFailedFiles(operationBundle: BackupSDK.OperationBundle.Result): Boolean {
        return with(operationBundle.processReport) {
            videos?.failed ?: 0 > 0 ||
                    audios?.failed ?: 0 > 0 ||
                    calendars?.failed ?: 0 > 0 ||
                    contacts?.failed ?: 0 > 0 ||
                    images?.failed ?: 0 > 0
        }
    }

    /**
     * Leaves both the cancel state and lastAction untouched. States go Deleting, Deleting again
     * from startWith, then Deleted with lastSummary.
     */
    override fun startDeletingBackup(backup: Backup) {
        operationsSubscription.add(
            getBackupSdkOrAlreadyRunningException(State.DeleteBackup.Deleting(lastSummary))
                .flatMapObservable { backupSDK ->
                    backupSDK.deleteBackup(backup)
                        .toObservable()
                        .map<State.DeleteBackup> { State.DeleteBackup.Deleted(lastSummary) }
                        .startWith(State.DeleteBackup.Deleting(lastSummary))
                }
                .onErrorReturn { State.DeleteBackup.Failed(lastSummary, it) }
                .subscribe { deleteBackupState ->
                    when (deleteBackupState) {
                        is State.DeleteBackup.Deleting,
                        is State.DeleteBackup.Deleted -> stateSubject.onNext(deleteBackupState)
                        is State.DeleteBackup.Failed ->
                            if (deleteBackupState.error is AlreadyRunningException) {
                                errorSubject.onNext(
                                    SdkIsProcessingException(
                                        OperationType.DeleteBackup(backup),
                                        deleteBackupState.error.currentOperation
                                    )
                                )
                            } else {
                                stateSubject.onNext(deleteBackupState)
                                errorSubject.onNext(deleteBackupState.error)
                            }
                    }
                }
        )
    }

    /**
     * Cancellation is tried first so the cancel state records the error's type, and the error is
     * emitted afterwards. Before init only the error is emitted.
     */
    override fun onError(error: Throwable) {
        backupSdkModelCancelState?.tryCancel(error)
        errorSubject.onNext(error)
    }

    /**
     * Passes a null error, so a forwarded cancel leaves the model in CanceledUnknownState.
     */
    override fun cancel() {
        backupSdkModelCancelState?.tryCancel()
    }

    /**
     * Does nothing when no backup or restore has been started since construction or the last
     * release.
     */
    override fun repeatLastAction() {
        lastAction?.invoke()
    }

    /**
     * Waits until an SDK is pushed, and before init that means it waits until init runs. The inner
     * subscription is disposed together with the returned Single. Later emissions are ignored once
     * the emitter has succeeded.
     */
    private fun getBackupSDK(): Single<BackupSDK> =
        Single.create { subscriber: SingleEmitter<BackupSDK> ->
            subscriber.setDisposable(
                backupSdkSubject
                    .subscribe(
                        { sdk: BackupSDK ->
                            subscriber.onSuccess(sdk)
                        },
                        { error: Throwable ->
                            subscriber.onError(error)
                        }
                    )
            )
        }

    /**
     * Reads the current state on the caller's thread and, if it is idle, publishes the operation's
     * in-flight state in the same step, so a start call right after this one is rejected. The rest
     * runs on the scheduler. The AlreadyRunningException carries the running operation's type,
     * taken from its summary, or null if the summary has none.
     */
    private fun getBackupSdkOrAlreadyRunningException(inFlightState: State): Single<BackupSDK> =
        Single.just(synchronized(stateSubject) {
            // Synchronizing on the subject turns the read and the in-flight publish into one step
            // for concurrent start calls. The value returned is the state before the in-flight
            // one, which the idle check below inspects.
            stateSubject.value!!.also { if (State.isIdleState(it)) stateSubject.onNext(inFlightState) }
        })
            .observeOn(scheduler)
            .flatMap { state ->
                if (State.isIdleState(state))
                    // Before init this Single stays pending until an SDK is pushed, with the
                    // in-flight state already published.
                    getBackupSDK()
                else
                    Single.error(AlreadyRunningException(SummaryBundle.getOperationType(state.summary)))
            }

    /**
     * The initial progress value for backup and restore Processing states, before the SDK reports
     * any.
     */
    internal fun createEmptyFileStatus() = FileStatus(0, 0, 0, 0)

    /**
     * Maps one SDK bundle to a backup state. For Progress, a satisfied predicate (given the
     * baseline connection, the current connection and the operation type) yields Failed with
     * ConnectionChangedException. Otherwise it yields Processing with the bundle's file status,
     * and Result yields Created. The predicate parameter defaults to the constructor's.
     */
    private fun createBackupState(
        operationBundle: BackupSDK.OperationBundle,
        initialConnectionInfo: ConnectionInfo,
        currentConnectionInfo: ConnectionInfo,
        summaryBundle: SummaryBundle,
        backupOperationType: OperationType.Backup,
        backupConnectionChangePredicate: Predicate<ConnectionChangePredicateBundle> = this.backupConnectionChangePredicate
    ): BackupSdkModel.State.CreateBackup = when (operationBundle) {
        is BackupSDK.OperationBundle.Progress ->
            if (backupConnectionChangePredicate.satisfied(
                    ConnectionChangePredicateBundle(
                        initialConnectionInfo,
                        currentConnectionInfo,
                        backupOperationType
                    )
                )
            ) {
                // Built from the connection names only.
                val error = createDetailedConnectionChangedException(
                    from = initialConnectionInfo,
                    to = currentConnectionInfo
                )
                // The summary and the state carry the same exception instance, which
                // isCreateBackupConnectionChangedError then recognizes by its type.
                BackupSdkModel.State.CreateBackup.Failed(
                    summary = SummaryBundle.Failed(backupOperationType, error),
                    error = error
                )
            } else {
                // Keeps the run's fixed summary and reports the SDK's file status unchanged.
                BackupSdkModel.State.CreateBackup.Processing(summaryBundle, operationBundle.fileStatus)
            }
        is BackupSDK.OperationBundle.Result -> BackupSdkModel.State.CreateBackup.Created(
            summaryBundle,
            operationBundle.processReport
        )
        else -> throw NoWhenBranchMatchedException()
    }

    private fun createDetailedConnectionChangedException(
        from: ConnectionInfo,
        to: ConnectionInfo
    ) = ConnectionChangedException(from.name, to.name)

    /**
     * True only for Failed states whose error is a ConnectionChangedException. Failures of other
     * types do not match.
     */
    internal fun isCreateBackupConnectionChangedError(backupState: State.CreateBackup): Boolean =
        backupState is State.CreateBackup.Failed && backupState.error is ConnectionChangedException

    /**
     * Does nothing for non-Failed states. For Failed ones it passes the error to onError, which
     * tries to cancel and emits the error.
     */
    internal fun cancelBackupWithConnectionChangeError(backupState: State.CreateBackup) {

        (backupState as? State.CreateBackup.Failed)?.error
            ?.let(::onError)
    }

    // Cancel states: only a non-cancelled model forwards a cancel request to the running operation
    private abstract class BackupSdkModelCancelState(
        protected val backupSdkModel: BackupSdkModelImpl
    ) {
        /**
         * A null error means the cancel came from cancel() rather than from onError.
         */
        abstract fun tryCancel(error: Throwable? = null)
        /**
         * Called at the start of preview, backup and restore. In every state it moves the model to
         * NonCancelledState.
         */
        abstract fun tryPayload()
    }

    /**
     * tryCancel replaces this state with another of the same kind and emits nothing, so repeated
     * cancels are ignored until tryPayload runs. The three cancelled classes behave alike and
     * differ only by type.
     */
    private class CancelledBackupState(backupSdkModel: BackupSdkModelImpl) :
        BackupSdkModelCancelState(backupSdkModel) {
        override fun tryCancel(error: Throwable?) {
            backupSdkModel.backupSdkModelCancelState = CancelledBackupState(backupSdkModel)
        }

        override fun tryPayload() {
            backupSdkModel.backupSdkModelCancelState = NonCancelledState(backupSdkModel)
        }
    }

    private class CanceledUnknownState(backupSdkModel: BackupSdkModelImpl) :
        BackupSdkModelCancelState(backupSdkModel) {
        override fun tryCancel(error: Throwable?) {
            backupSdkModel.backupSdkModelCancelState = CanceledUnknownState(backupSdkModel)
        }

        override fun tryPayload() {
            backupSdkModel.backupSdkModelCancelState = NonCancelledState(backupSdkModel)
        }
    }

    private class CancelledRestoreState(backupSdkModel: BackupSdkModelImpl) :
        BackupSdkModelCancelState(backupSdkModel) {
        override fun tryCancel(error: Throwable?) {
            backupSdkModel.backupSdkModelCancelState = CancelledRestoreState(backupSdkModel)
        }

        override fun tryPayload() {
            backupSdkModel.backupSdkModelCancelState = NonCancelledState(backupSdkModel)
        }
    }

    /**
     * The only state that emits on the cancel subject. Example: onError with
     * InterruptedRestoreException moves to CancelledRestoreState, and cancel() with a null error
     * moves to CanceledUnknownState.
     */
    private class NonCancelledState(backupSdkModel: BackupSdkModelImpl) :
        BackupSdkModelCancelState(backupSdkModel) {
        override fun tryCancel(error: Throwable?) {
            // The emission comes before the swap, and once the swap is done further cancels stop
            // here until a start calls tryPayload.
            backupSdkModel.cancel.onNext(Any())
            backupSdkModel.backupSdkModelCancelState = when (error) {
                is InterruptedBackupException -> CancelledBackupState(backupSdkModel)
                is InterruptedRestoreException -> CancelledRestoreState(backupSdkModel)
                else -> CanceledUnknownState(backupSdkModel)
            }
        }

        override fun tryPayload() {
            backupSdkModel.backupSdkModelCancelState = NonCancelledState(backupSdkModel)
        }
    }
}
