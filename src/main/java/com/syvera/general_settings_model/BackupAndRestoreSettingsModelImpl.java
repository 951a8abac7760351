/*
 * Implements the settings model with RxJava subjects that feed pipelines subscribed in onStart and
 * disposed in onStop. The state BehaviorSubject holds the latest snapshot; each step reads it with
 * getValue and replaces it with onNext, and errors also go to a separate PublishSubject. Sampled
 * SDK progress becomes a Loading status, while finished SDK operations and reload requests pass a
 * network check, then load the backup list and, 50 ms later, the preview. Commands go through
 * PublishSubjects, so onStart must run first: a request sent with no active subscription is lost.
 */
package com.syvera.general_settings_model;

import com.syvera.automatic_backup.AutomaticBackupSettingsProvider;
import com.syvera.general.BackupByModificationDateSortComparator;
import com.syvera.general.backup_sdk_model.BackupSdkModel;
import com.syvera.general.backup_sdk_model.BackupSdkModelExtensionsKt;
import com.syvera.general.backup_sdk_model.BackupSdkModelQueue;
import com.syvera.general.backup_sdk_model.OperationType;
import com.syvera.general.backup_sdk_model.SummaryBundle;
import com.syvera.general.device_uid_provider.DeviceUidProvider;
import com.syvera.general.exceptions.BackupException;
import com.syvera.general.exceptions.DeleteBackupException;
import com.syvera.general.exceptions.NativeBackupSdkException;
import com.syvera.general.exceptions.NoInternetAvailableBackupException;
import com.syvera.general.exceptions.NotAllNecessaryPermissionsGrantedException;
import com.syvera.general.exceptions.PreviewLoadingBackupException;
import com.syvera.general.validators.backup_validator.BackupCreationValidator;
import com.syvera.general_settings_model.pojo.BackupStatus;
import com.syvera.general_settings_model.pojo.ContentTypes;
import com.syvera.general_settings_model.pojo.ProgressItem;
import com.syvera.general_settings_model.pojo.ReloadDataBundle;
import com.syvera.utils.Availability;
import com.fernandocejas.arrow.optional.Optional;

import de.belnonex.backupsdk.Backup.Exceptions.BackupSDKException;
import de.belnonex.backupsdk.Backup.Models.BackupSettings;
import de.belnonex.backupsdk.Backup.Services.Access.AccessServiceException;
import de.belnonex.backupsdk.HDAdapter.Models.FileStatus;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BackupAndRestoreSettingsModelImpl implements BackupAndRestoreSettingsModel {

    // Sampling interval for the backup SDK state and error streams, in milliseconds
    private static final long BACKUP_SDK_MODEL_SAMPLE_TIME = 500L;
    // Delay before loading the backup preview after the available backups, in milliseconds
    private static final long DELAY_LOADING_BACKUP_PREVIEW_TIME = 50L;

    /**
     * Each emission is only a signal. The pipeline takes one current SDK state and reloads using
     * that state's summary.
     */
    private final PublishSubject<Object>
            shouldReloadAvailableBackupsAndPreview = PublishSubject.create();
    /**
     * Carries the retry flag from createBackup into the validation and start pipeline.
     */
    private final PublishSubject<Boolean> createBackup = PublishSubject.create();

    /**
     * Receives a bundle only while the network is available. It starts the list-then-preview load
     * chain.
     */
    private final PublishSubject<ReloadDataBundle> reloadIntent = PublishSubject.create();

    /**
     * Latest snapshot. It is created with a default value, so getValue is non-null from the start
     * and new subscribers get the current value at once.
     */
    private final BehaviorSubject<State> state;

    /**
     * Subscribers see only errors emitted after they subscribe; no last error is replayed.
     */
    private final PublishSubject<ErrorState> errorState;

    /**
     * Holds the subscriptions made by onStart. clear disposes them but keeps the container usable,
     * so onStart can run again after onStop.
     */
    private final CompositeDisposable CompositeDisposable = new CompositeDisposable();

    private final Availability networkAvailability;
    private final BackupSdkModel backupSdkModel;
    private final BackupSdkModelQueue backupSdkModelQueue;
    private final BackupCreationValidator backupCreationValidator;
    private final DeviceUidProvider deviceUidProvider;
    private final AutomaticBackupSettingsProvider automaticBackupSettingsProvider;
    private final BackupSettingsProvider backupSettingsProvider;

    public BackupAndRestoreSettingsModelImpl(State defaultState,
                                             AutomaticBackupSettingsProvider automaticBackupSettingsProvider,
                                             Availability networkAvailability,
                                             BackupSdkModel backupSdkModel,
                                             BackupSdkModelQueue backupSdkModelQueue,
                                             BackupSettingsProvider backupSettingsProvider,
                                             BackupCreationValidator backupCreationValidator,
                                             DeviceUidProvider deviceUidProvider) {
        // The injected default becomes the first snapshot and the base for every later copy.
        state = BehaviorSubject.createDefault(defaultState);
        errorState = PublishSubject.create();
        this.networkAvailability = networkAvailability;
        this.backupSdkModel = backupSdkModel;
        this.backupSdkModelQueue = backupSdkModelQueue;
        this.backupCreationValidator = backupCreationValidator;
        this.deviceUidProvider = deviceUidProvider;
        this.automaticBackupSettingsProvider = automaticBackupSettingsProvider;
        this.backupSettingsProvider = backupSettingsProvider;
    }

    @Override
    public Observable<State> stateObservable() {
        return state;
    }

    @Override
    public Observable<ErrorState> errorObservable() {
        return errorState;
    }

    @Override
    public Flowable<BackupSdkModel.State> backupSdkStateFlowable() {
        return backupSdkModel.getStateFlowable();
    }

    @Override
    public void cancelCurrentProcessOperation() {
        // Drops operations still waiting in the queue, then cancels the one the SDK model is
        // running.
        backupSdkModelQueue.clearQueue();
        backupSdkModel.cancel();
    }

    @Override
    public void clearSettings() {
        // Only re-reads the automatic backup from its provider; every other field of the current
        // snapshot is kept.
        State current = state.getValue();
        state.onNext(new State(current.backupStatus,
                Optional.of(automaticBackupSettingsProvider.getAutomaticBackup()),
                current.backups,
                current.backupPreview,
                current.lastBackupWasFromAnotherDevice));
    }

    @Override
    public void onStart() {
        // Five subscriptions start here. Both SDK streams are sampled every 500 ms, so only the
        // latest item of each window is handled and intermediate progress updates are dropped.
        // Each onStart adds a new set of subscriptions, so it is paired with onStop.
        CompositeDisposable.addAll(backupSdkModel.getStateFlowable()
                        .sample(BACKUP_SDK_MODEL_SAMPLE_TIME, TimeUnit.MILLISECONDS)
                        .observeOn(Schedulers.io())
                        .subscribe(handleBackupSdkModelState),
                backupSdkModel.getErrorFlowable()
                        .sample(BACKUP_SDK_MODEL_SAMPLE_TIME, TimeUnit.MILLISECONDS)
                        .subscribe(handleBackupSdkModelErrorState),
                reloadIntent.doOnNext(next -> state.onNext(new LoadingState(state.getValue())))
                        .switchMap(reloadDataBundle -> loadAvailableBackups(reloadDataBundle))
                        .delay(DELAY_LOADING_BACKUP_PREVIEW_TIME, TimeUnit.MILLISECONDS)
                        .switchMap(previousState -> previousState instanceof ErrorState
                                ? Observable.just(previousState)
                                : this.loadBackupPreview(previousState))
                        .subscribeOn(Schedulers.io())
                        .subscribe(it -> {
                            // Items come from the reload chain. The intent first publishes a
                            // LoadingState, and switchMap drops any older load still running. The
                            // backup list result is delayed 50 ms and, unless it is already an
                            // ErrorState, replaced by the preview load. An error is published on
                            // both subjects.
                            if (it instanceof ErrorState) {
                                errorState.onNext((ErrorState) it);
                            }
                            state.onNext(it);
                        }),
                shouldReloadAvailableBackupsAndPreview
                        .switchMap(next -> backupSdkModel.getStateFlowable().take(1).toObservable())
                        .observeOn(Schedulers.io())
                        .subscribe(
                                state -> {
                                    // take(1) reads only the current SDK state, and switchMap
                                    // drops an older read if a new request arrives first.
                                    reloadAndUpdateState(state.getSummary());
                                }),
                createBackup.switchMap(bool -> {
                    // The snapshot is read when the request arrives. Without a preview, the
                    // current state is re-emitted and no backup starts.
                    State currentState = state.getValue();
                    if (currentState.backupPreview.isPresent()) {
                        // The validator gets the retry flag, the preview and fresh settings. A
                        // validation error becomes an ErrorState through onErrorReturn instead of
                        // ending the pipeline.
                        return backupCreationValidator.backupCanBeCreated(bool, currentState.backupPreview.get(),
                                        this.createBackupPreviewSettings())
                                .subscribeOn(Schedulers.io())
                                .map(it -> {
                                    // Settings are fetched again after validation, so the backup
                                    // uses the provider's values at start time.
                                    BackupSettings resultBackupSettings = this.createBackupPreviewSettings();
                                    // Every backup started from this pipeline is recorded as a
                                    // Manual operation with the same settings.
                                    backupSdkModel.startBackup(resultBackupSettings,
                                            new OperationType.Backup.Manual(resultBackupSettings));
                                    return currentState;
                                })
                                .onErrorReturn(er ->
                                        new BackupAndRestoreSettingsModel.ErrorState(currentState, er));
                    }
                    return Observable.just(currentState);
                })
                        .subscribe(result -> {
                            // Unlike the reload chain, an ErrorState here goes only to errorState,
                            // so the state stream keeps its previous snapshot. An error that still
                            // reaches the subscriber ends this subscription and is only printed.
                            if (result instanceof ErrorState) {
                                errorState.onNext((ErrorState) result);
                            } else {
                                state.onNext(result);
                            }
                        }, Throwable::printStackTrace));
    }


    @Override
    public void onStop() {
        // Disposing leaves the state subject's last value in place, so the next onStart continues
        // from that snapshot.
        backupSdkModelQueue.clearQueue();
        CompositeDisposable.clear();
    }


    @Override
    public void deleteBackup(de.belnonex.backupsdk.Backup.Models.Backup backup) {
        // The snapshot is captured before the LoadingState is published, so a failed delete
        // reports the pre-delete data and not the loading marker. Both success and failure end
        // with a reload.
        State current = state.getValue();
        state.onNext(new BackupAndRestoreSettingsModel.LoadingState(state.getValue()));
        BackupSdkModelExtensionsKt.deleteBackup(backupSdkModel, backup)
                .subscribe(isDeleted -> reloadBackups(),
                        e -> {
                            State newState = new ErrorState(current, new DeleteBackupException());
                            state.onNext(newState);
                            errorState.onNext((ErrorState) newState);
                            reloadBackups();
                        });
    }


    @Override
    public void reloadBackups() {
        // Any value works; only the emission matters.
        shouldReloadAvailableBackupsAndPreview.onNext(new Object());
    }

    @Override
    public void createBackup(boolean shouldRetry) {
        createBackup.onNext(shouldRetry);
    }


    private void reloadAndUpdateState(SummaryBundle summaryBundle) {
        OperationType operationType = transformSummaryBundleToOperationType(summaryBundle);
        // Marks the reload as failed only when the summary is a SummaryBundle.Failed.
        reloadAndUpdateState(operationType, summaryBundle instanceof SummaryBundle.Failed);
    }

    private void reloadAndUpdateState(OperationType operationType, boolean isStatusFailed) {
        // When offline, nothing is loaded; the state instead gets a FAIL summary built from cached
        // data.
        if (networkAvailability.available()) {
            reloadIntent.onNext(new ReloadDataBundle(operationType, isStatusFailed));
        } else {
            updateStateWithNoInternetConnection(operationType);
        }
    }

    /**
     * An empty list resets to the empty state and drops the preview. Otherwise a sorted copy is
     * made so the SDK's list is not reordered. The result is a LoadingState because the preview
     * load still follows, and that load produces a plain State.
     */
    private State mapBackupsToState(List<de.belnonex.backupsdk.Backup.Models.Backup> listOfBackups,
                                    OperationType startedOperationType,
                                    boolean backupFailed) {
        if (listOfBackups.isEmpty()) {
            return createEmptyBackupSettingsState();
        } else {
            List<de.belnonex.backupsdk.Backup.Models.Backup> backups = new ArrayList<>(listOfBackups);
            // Later steps use list order: the status uses the first backup matching this device,
            // and the offline and device-flag checks use index 0.
            Collections.sort(backups, new BackupByModificationDateSortComparator());

            State currentState = state.getValue();
            return new LoadingState(
                    new State(getDeviceBackupStatus(backups, startedOperationType, backupFailed),
                            Optional.of(automaticBackupSettingsProvider.getAutomaticBackup()),
                            backups,
                            currentState.backupPreview,
                            currentState.lastBackupWasFromAnotherDevice)
            );
        }
    }

    /**
     * Builds a Summary from the first backup of this device: its modification date, its total
     * size, and a content flag for each metadata entry that is present. The status is FAIL when
     * backupFailed is set. With no matching backup, or no device UID, the status is None.
     */
    private BackupStatus getDeviceBackupStatus(
            List<de.belnonex.backupsdk.Backup.Models.Backup> backups,
            OperationType startedOperationType,
            boolean backupFailed) {
        BackupStatus backupStatus;

        Optional<de.belnonex.backupsdk.Backup.Models.Backup> lastBackupFromCurrentDevice =
                getLastBackupFromCurrentDevice(backups);

        if (lastBackupFromCurrentDevice.isPresent()) {
            de.belnonex.backupsdk.Backup.Models.Backup mostRecentBackup = lastBackupFromCurrentDevice.get();
            long lastBackupDate = mostRecentBackup.modificationDate.getTime();
            long lastBackupSize = getTotalSize(mostRecentBackup);
            ContentTypes contentTypes = new ContentTypes(
                    mostRecentBackup.imagesMetaData != null,
                    mostRecentBackup.videosMetaData != null,
                    mostRecentBackup.audiosMetaData != null,
                    mostRecentBackup.contactsMetaData != null,
                    mostRecentBackup.calendarsMetaData != null);

            backupStatus = new BackupStatus.Summary(startedOperationType,
                    lastBackupDate,
                    lastBackupSize,
                    contentTypes,
                    backupFailed ? BackupStatus.Summary.Status.FAIL : BackupStatus.Summary.Status.SUCCESS);
        } else {
            backupStatus = new BackupStatus.None();
        }

        return backupStatus;
    }

    private Optional<de.belnonex.backupsdk.Backup.Models.Backup> getLastBackupFromCurrentDevice(
            List<de.belnonex.backupsdk.Backup.Models.Backup> backups) {
        // Without a device UID, no backup can match and the result is absent.
        Optional<String> deviceUID = deviceUidProvider.getDeviceUID();
        Optional<de.belnonex.backupsdk.Backup.Models.Backup> lastBackupFromCurrentDevice =
                Optional.absent();

        if (deviceUID.isPresent()) {
            for (de.belnonex.backupsdk.Backup.Models.Backup backup : backups) {
                if (backup.deviceID.equals(deviceUID.get())) {
                    lastBackupFromCurrentDevice = Optional.of(backup);
                    break;
                }
            }
        }

        return lastBackupFromCurrentDevice;
    }

    /**
     * Adds up the bytes of the five metadata categories, and a missing category counts as 0. For
     * example, images of 1000 bytes and contacts of 20 bytes with the others null give 1020.
     */
    private long getTotalSize(de.belnonex.backupsdk.Backup.Models.Backup backup) {
        long totalSize = 0;

        totalSize += backup.imagesMetaData != null ? backup.imagesMetaData.bytes : 0;
        totalSize += backup.videosMetaData != null ? backup.videosMetaData.bytes : 0;
        totalSize += backup.audiosMetaData != null ? backup.audiosMetaData.bytes : 0;
        totalSize += backup.contactsMetaData != null ? backup.contactsMetaData.bytes : 0;
        totalSize += backup.calendarsMetaData != null ? backup.calendarsMetaData.bytes : 0;

        return totalSize;
    }

    private State createEmptyBackupSettingsState() {
        // Keeps the current lastBackupWasFromAnotherDevice value while clearing the list and the
        // preview.
        return new State(
                new BackupStatus.None(),
                Optional.of(automaticBackupSettingsProvider.getAutomaticBackup()),
                Collections.emptyList(), Optional.absent(), state.getValue().lastBackupWasFromAnotherDevice);
    }

    private void updateStateWithNoInternetConnection(OperationType startedOperationType) {
        // Uses the first cached backup, whichever device made it, and takes its date from
        // startDate. With an empty list, date and size are 0 and every content flag is false. The
        // status is always FAIL, and the result is published on both subjects.
        State currentState = state.getValue();

        de.belnonex.backupsdk.Backup.Models.Backup mostRecentBackup;
        if (!currentState.backups.isEmpty()) {
            mostRecentBackup = currentState.backups.get(0);
        } else {
            mostRecentBackup = null;
        }

        long lastBackupDate = 0;
        if (mostRecentBackup != null) {
            lastBackupDate = mostRecentBackup.startDate.getTime();
        }

        long lastBackupSize = 0;
        if (mostRecentBackup != null) {
            lastBackupSize = getTotalSize(mostRecentBackup);
        }

        BackupStatus currentBackupState = new BackupStatus.Summary(
                startedOperationType,
                lastBackupDate,
                lastBackupSize,
                new ContentTypes(mostRecentBackup != null && mostRecentBackup.imagesMetaData != null,
                        mostRecentBackup != null && mostRecentBackup.videosMetaData != null,
                        mostRecentBackup != null && mostRecentBackup.audiosMetaData != null,
                        mostRecentBackup != null && mostRecentBackup.contactsMetaData != null,
                        mostRecentBackup != null && mostRecentBackup.calendarsMetaData != null),
                BackupStatus.Summary.Status.FAIL);

        State newState = new State(
                currentBackupState,
                currentState.automaticBackup,
                currentState.backups,
                currentState.backupPreview,
                currentState.lastBackupWasFromAnotherDevice);

        ErrorState newErrorState = new ErrorState(newState, new NoInternetAvailableBackupException());

        this.state.onNext(newErrorState);
        this.errorState.onNext(newErrorState);
    }

    private Observable<State> loadAvailableBackups(ReloadDataBundle reloadDataBundle) {
        // A failed list load becomes an ErrorState of the snapshot current at that moment. The
        // load chain then passes it through without loading a preview.
        return BackupSdkModelExtensionsKt.getAvailableBackups(backupSdkModel)
                .map(it ->
                        mapBackupsToState(it, reloadDataBundle.operationType, reloadDataBundle.failed))
                .onErrorReturn(e -> new ErrorState(state.getValue(), e))
                .toObservable();
    }

    private Observable<State> loadBackupPreview(State previousState) {
        // The first map inserts the preview. The second sets the device flag when the list is
        // non-empty and its first backup is not from this device. For example, with [A from
        // another device, B from this device], the flag is true. A failure keeps previousState and
        // maps the cause.
        return BackupSdkModelExtensionsKt.getBackupPreview(
                backupSdkModel,
                createBackupPreviewSettings())
                .map(it -> new State(
                        previousState.backupStatus,
                        previousState.automaticBackup,
                        previousState.backups,
                        Optional.of(it),
                        previousState.lastBackupWasFromAnotherDevice))
                .toObservable()
                .map(it -> new State(
                        it.backupStatus,
                        it.automaticBackup,
                        it.backups,
                        it.backupPreview,
                        !it.backups.isEmpty() && !isCurrentDeviceBackup(it)))
                .onErrorReturn(
                        e -> new ErrorState(previousState, mapLoadBackupPreviewError(e)));
    }

    private Boolean isCurrentDeviceBackup(State state) {
        // Returns false for an empty list or a missing UID, and only compares the first backup.
        Optional<String> deviceUID = deviceUidProvider.getDeviceUID();
        return state.backups.size() > 0 && deviceUID.isPresent() &&
                deviceUID.get().equals(state.backups.get(0).deviceID);
    }

    private BackupException mapLoadBackupPreviewError(Throwable e) {
        // Checked in order: an access-service cause two levels deep means missing permissions;
        // otherwise a BackupSDKException is wrapped; anything else becomes the generic preview
        // error.
        return isErrorCausedByAccessServiceException(e) ? new NotAllNecessaryPermissionsGrantedException() :
                e instanceof BackupSDKException ?
                        new NativeBackupSdkException((BackupSDKException) e) :
                        new PreviewLoadingBackupException();
    }

    private boolean isErrorCausedByAccessServiceException(Throwable error) {
        // Only the cause of the cause is checked, so a direct AccessServiceException or one nested
        // deeper does not match.
        return error != null
                && error.getCause() != null
                && error.getCause().getCause() != null
                && error.getCause().getCause() instanceof AccessServiceException;
    }

    private BackupSettings createBackupPreviewSettings() {
        // Fetched from the provider on every call, with no caching.
        return backupSettingsProvider.getBackupSettings();
    }


    private OperationType transformSummaryBundleToOperationType(SummaryBundle summaryBundle) {
        OperationType operationType = SummaryBundle.getOperationType(summaryBundle);
        if (operationType == null) {
            // When the summary carries no operation type, a Manual backup operation with settings
            // built from constant arguments is used instead.
            operationType = new OperationType.Backup.Manual(new BackupSettings(false, false,
                    false, false, false, "", false));
        }

        return operationType;
    }

    private Optional<FileStatus> getFileStatus(BackupSdkModel.State state) {
        // Only the two Processing states carry file progress; every other state gives absent.
        if (state instanceof BackupSdkModel.State.RestoreBackup.Processing) {
            return Optional.of(((BackupSdkModel.State.RestoreBackup.Processing) state).getFileStatus());
        } else if (state instanceof BackupSdkModel.State.CreateBackup.Processing) {
            return Optional.of(((BackupSdkModel.State.CreateBackup.Processing) state).getFileStatus());
        }

        return Optional.absent();
    }

    private boolean shouldReloadAndUpdateState(BackupSdkModel.State state) {
        // These four states end an operation and trigger a reload of backups and preview.
        return state instanceof BackupSdkModel.State.CreateBackup.Created ||
                state instanceof BackupSdkModel.State.CreateBackup.Failed ||
                state instanceof BackupSdkModel.State.RestoreBackup.Restored ||
                state instanceof BackupSdkModel.State.RestoreBackup.Failed;
    }

    /**
     * Progress states become a Loading status, where the same overall counts fill all five
     * progress slots, and the automatic backup is re-read. Finished operations trigger a reload.
     * Every other SDK state is ignored.
     */
    private final Consumer<BackupSdkModel.State>
            handleBackupSdkModelState = new Consumer<BackupSdkModel.State>() {
        @Override
        public void accept(BackupSdkModel.State state) throws Exception {
            Optional<FileStatus> fileStatus = getFileStatus(state);
            if (fileStatus.isPresent()) {
                FileStatus status = fileStatus.get();
                State currentState = BackupAndRestoreSettingsModelImpl.this.state.getValue();
                BackupAndRestoreSettingsModelImpl.this.state.onNext(
                        new State(
                                new BackupStatus.Loading(
                                        transformSummaryBundleToOperationType(state.getSummary()),
                                        new ProgressItem(status.overall, status.processed, status.overallBytes,
                                                status.processedBytes),
                                        new ProgressItem(status.overall, status.processed, status.overallBytes,
                                                status.processedBytes),
                                        new ProgressItem(status.overall, status.processed, status.overallBytes,
                                                status.processedBytes),
                                        new ProgressItem(status.overall, status.processed, status.overallBytes,
                                                status.processedBytes),
                                        new ProgressItem(status.overall, status.processed, status.overallBytes,
                                                status.processedBytes)
                                ),
                                Optional.of(automaticBackupSettingsProvider.getAutomaticBackup()),
                                currentState.backups,
                                currentState.backupPreview,
                                currentState.lastBackupWasFromAnotherDevice));
            } else if (shouldReloadAndUpdateState(state)) {
                reloadAndUpdateState(state.getSummary());
            }
        }
    };

    private final Consumer<Throwable> handleBackupSdkModelErrorState = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            // The SDK error is reported with the current snapshot, but the state stream itself is
            // not changed.
            errorState.onNext(new ErrorState(state.getValue(), throwable));
        }
    };


}
