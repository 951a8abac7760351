/*
 * Drives the main backup screen: the current screen State lives in a replaying subject, and
 * one-off failures go out on a separate error stream. Public calls only push signals into private
 * subjects. onStart wires those subjects to the backup SDK model, so nothing reacts until onStart
 * runs, and onStop removes the wiring again. A reload asks the SDK for the available backups and
 * turns them into a State with a status for this device. It then loads a preview of a new backup
 * and decides whether the newest backup came from another device. SDK progress states become a
 * loading status, and finished or failed create and restore operations trigger a reload.
 */
package com.belnonex.hidrive.backup.main.screen;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvera.automatic_backup.AutomaticBackup;
import com.syvera.automatic_backup.AutomaticBackupSettingsProvider;
import com.syvera.automatic_backup.AutomaticBackupToggle;
import com.syvera.automatic_backup.BackupPeriod;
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
import com.syvera.general_settings_model.BackupSettingsProvider;
import com.syvera.general_settings_model.pojo.BackupStatus;
import com.syvera.general_settings_model.pojo.ContentTypes;
import com.syvera.general_settings_model.pojo.ProgressItem;
import com.syvera.general_settings_model.pojo.ReloadDataBundle;
import com.syvera.utils.Availability;
import com.fernandocejas.arrow.optional.Optional;
import com.belnonex.hidrive.core.logger.Logger;

import de.belnonex.backupsdk.Backup.Exceptions.BackupSDKException;
import de.belnonex.backupsdk.Backup.Models.Backup;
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

public class MainBackupScreenModelImpl implements MainBackupScreenModel {

    /**
     * Each emission requests a full reload; the payload is ignored and only the event counts.
     */
    private final PublishSubject<Object> shouldReloadAvailableBackupsAndPreview = PublishSubject.create();
    /**
     * Carries the prepaid-data flag from createBackup into the creation pipeline built in onStart.
     */
    private final PublishSubject<Boolean> createBackup = PublishSubject.create();
    /**
     * Feeds the list-and-preview pipeline and is only fed from reloadAndUpdateState, after its
     * network check has passed.
     */
    private final PublishSubject<ReloadDataBundle> reloadIntent = PublishSubject.create();
    private final BackupSdkModel backupSdkModel;
    private final DeviceUidProvider deviceUidProvider;
    private final BackupSdkModelQueue backupSdkModelQueue;
    private final AutomaticBackupSettingsProvider automaticBackupSettingsProvider;
    private final BackupSettingsProvider backupSettingsProvider;
    private final CompositeDisposable compositeSubscription;
    /**
     * Seeded with the initial state, so getValue always returns a State and a late subscriber gets
     * the latest one at once. Most writers synchronize on this object so that onNext calls from
     * different threads do not overlap, as Rx subjects require.
     */
    private final BehaviorSubject<State> state;
    /**
     * A PublishSubject, so an error reaches only the observers subscribed at that moment and is
     * not replayed later.
     */
    private final PublishSubject<ErrorState> errorState;
    private final AutomaticBackupToggle automaticBackupToggle;
    private final BackupCreationValidator backupCreationValidator;
    private final Availability networkAvailability;
    private final Logger logger;

    /**
     * Only stores collaborators; no stream is subscribed here, which is left to onStart.
     */
    public MainBackupScreenModelImpl(
            State initialState,
            AutomaticBackupSettingsProvider automaticBackupSettingsProvider,
            Availability networkAvailability,
            BackupSdkModel model,
            BackupSdkModelQueue backupSdkModelQueue,
            BackupSettingsProvider backupSettingsProvider,
            BackupCreationValidator backupCreationValidator,
            DeviceUidProvider deviceUidProvider,
            AutomaticBackupToggle automaticBackupToggle,
            Logger logger
    ) {
        compositeSubscription = new CompositeDisposable();
        state = BehaviorSubject.createDefault(initialState);
        errorState = PublishSubject.create();
        this.networkAvailability = networkAvailability;
        backupSdkModel = model;
        this.backupSdkModelQueue = backupSdkModelQueue;
        this.backupCreationValidator = backupCreationValidator;
        this.deviceUidProvider = deviceUidProvider;
        this.automaticBackupSettingsProvider = automaticBackupSettingsProvider;
        this.backupSettingsProvider = backupSettingsProvider;
        this.automaticBackupToggle = automaticBackupToggle;
        this.logger = logger;
    }

    @NonNull
    @Override
    public Observable<State> stateObservable() {
        return state;
    }

    @NonNull
    @Override
    public Observable<MainBackupScreenModel.ErrorState> errorObservable() {
        return errorState;
    }

    @NonNull
    @Override
    public Flowable<BackupSdkModel.State> backupSdkStateFlowable() {
        return backupSdkModel.getStateFlowable();
    }

    /**
     * The queue is cleared before cancelling, so queued operations cannot start once the running
     * one stops.
     */
    @Override
    public void cancelCurrentProcessOperation() {
        backupSdkModelQueue.clearQueue();
        backupSdkModel.cancel();
    }

    @Override
    public void removeBackupPlan(@NonNull Context context) {
        State currentState = state.getValue();
        // The toggle is only asked to switch the service off when an automatic backup is known,
        // because the check short-circuits; when the toggle returns false the state stays as it
        // is.
        if (currentState.automaticBackup.isPresent() && automaticBackupToggle.changeAutomaticBackupServiceState(BackupPeriod.NEVER)) {
            AutomaticBackup automaticBackup = currentState.automaticBackup.get();
            AutomaticBackup newAutomaticBackup = new AutomaticBackup(automaticBackup.getBackupName(),
                    automaticBackup.getIncludePhotos(),
                    automaticBackup.getIncludeVideos(),
                    automaticBackup.getIncludeAudios(),
                    automaticBackup.getIncludeContacts(),
                    automaticBackup.getIncludeCalendar(),
                    automaticBackup.getKeepDeletedFiles(),
                    BackupPeriod.NEVER,
                    automaticBackup.getConnectionType(),
                    automaticBackup.getLastBackupTime()
            );
            // The new plan copies every setting of the old one except the period, which becomes
            // NEVER; backups, preview, status and the other-device flag are carried over
            // unchanged.
            state.onNext(new State(currentState.backupStatus, Optional.of(newAutomaticBackup),
                    currentState.backups, currentState.backupPreview, currentState.lastBackupWasFromAnotherDevice));
        }
    }

    @Override
    public void onStart() {
        // sample keeps only the newest SDK state and the newest error in each 500 ms window, so
        // fast progress updates reach the screen at most twice per second and intermediate ones
        // are dropped.
        compositeSubscription.addAll(
                backupSdkModel.getStateFlowable().sample(500, TimeUnit.MILLISECONDS).subscribe(handleBackupSdkModelState),
                backupSdkModel.getErrorFlowable().sample(500, TimeUnit.MILLISECONDS).subscribe(handleBackupSdkModelErrorState),
                reloadIntent.doOnNext(bundle -> {
                    // The current state is first wrapped in a LoadingState. Both stages use
                    // switchMap, so a newer reload request drops a load still in flight. The
                    // preview is fetched 50 ms after the list stage emits and receives whatever
                    // State that stage produced.
                    synchronized (state) {
                        state.onNext(new LoadingState(state.getValue()));
                    }
                })
                        .switchMap(this::loadAvailableBackups)
                        .delay(50, TimeUnit.MILLISECONDS)
                        .switchMap(this::loadBackupPreview)
                        .subscribeOn(Schedulers.io())
                        .subscribe(s -> {
                            // An ErrorState from the pipeline is sent to the error stream and also
                            // becomes the current state.
                            if (s instanceof ErrorState) {
                                errorState.onNext((ErrorState) s);
                            }
                            synchronized (this.state) {
                                this.state.onNext(s);
                            }
                        }),

                shouldReloadAvailableBackupsAndPreview
                        .switchMap(o -> backupSdkModel.getStateFlowable().take(1).toObservable())
                        .observeOn(Schedulers.io())
                        .subscribe(state -> reloadAndUpdateState(state.getSummary()), logger::printStackTrace),

                createBackup.switchMap(create -> {
                    // The state is read when the request arrives. Without a preview there is
                    // nothing to validate, so the same state is re-emitted and no backup starts.
                    State state = this.state.getValue();
                    if (state.backupPreview.isPresent()) {
                        // Each emission of the validator starts a backup. Its result value is
                        // unused, and the settings are read again from the provider at that moment
                        // instead of reusing those passed to the validator.
                        return backupCreationValidator
                                .backupCanBeCreated(create, state.backupPreview.get(), createBackupPreviewSettings())
                                .subscribeOn(Schedulers.io())
                                .map(settingsResult -> {
                                    BackupSettings backupSettings = createBackupPreviewSettings();
                                    backupSdkModel.startBackup(backupSettings, new OperationType.Backup.Manual(backupSettings));
                                    // Returning the unchanged state means a started backup shows
                                    // up through the SDK state stream, not here. A validation
                                    // error becomes an ErrorState, which the subscriber below
                                    // sends only to the error stream.
                                    return state;
                                })
                                .onErrorReturn(throwable -> (new ErrorState(state, throwable)));
                    } else {
                        return Observable.just(state);
                    }
                })
                        .subscribe(s -> {
                            // Unlike the reload pipeline, an ErrorState here leaves the current
                            // state untouched.
                            if (s instanceof ErrorState) {
                                errorState.onNext((ErrorState) s);
                            } else {
                                state.onNext(s);
                            }
                        })
        );
    }

    @Override
    public void onStop() {
        // clear disposes every subscription but keeps the container usable, so a later onStart can
        // wire the streams again.
        backupSdkModelQueue.clearQueue();
        compositeSubscription.clear();
    }

    @Override
    public void deleteBackup(@NonNull Backup backup) {
        // The state from before the loading marker is kept so that a failure is reported against
        // it rather than against the LoadingState.
        State errorState;
        synchronized (state) {
            errorState = state.getValue();
            state.onNext(new LoadingState(state.getValue()));
        }
        // Success and failure both end in a reload, so the list is refreshed either way. On
        // failure a DeleteBackupException is reported and the original error is dropped.
        BackupSdkModelExtensionsKt.deleteBackup(backupSdkModel, backup)
                .subscribe(
                        t -> reloadBackups(),
                        e -> {
                            ErrorState errorStateValue
                                    = new ErrorState(errorState, new DeleteBackupException());
                            synchronized (state) {
                                state.onNext(errorStateValue);
                            }
                            this.errorState.onNext(errorStateValue);
                            reloadBackups();
                        }
                );
    }

    @Override
    public void reloadBackups() {
        // The pipeline from onStart takes only the newest SDK state with take(1) and reloads with
        // its summary on an io thread. A second request before that state arrives replaces the
        // first through switchMap. Before onStart, or after onStop, the event has no subscriber
        // and is lost.
        shouldReloadAvailableBackupsAndPreview.onNext(new Object());
    }

    @Override
    public void createBackup(boolean prepaidDataIsUsed) {
        createBackup.onNext(prepaidDataIsUsed);
    }

    private void reloadAndUpdateState(@NonNull SummaryBundle summaryBundle) {
        // A Failed summary marks the resulting status as FAIL.
        reloadAndUpdateState(transformSummaryBundleToOperationType(summaryBundle), summaryBundle instanceof SummaryBundle.Failed);
    }

    private void reloadAndUpdateState(@NonNull OperationType operationType, boolean failed) {
        // Without network no reload is queued; the state is rebuilt from the backups already held
        // and marked as failed.
        if (networkAvailability.available()) {
            reloadIntent.onNext(new ReloadDataBundle(operationType, failed));
        } else {
            updateStateWithNoInternetConnection(operationType);
        }
    }

    @NonNull
    private State mapBackupsToState(@NonNull List<Backup> backups, @NonNull OperationType operationType, boolean failed) {
        State newState;

        // A non-empty list is copied before sorting, so the caller's list is left untouched. The
        // sorted order decides which backup the device lookup and the other-device check see
        // first. The result stays wrapped in a LoadingState because the preview stage still has to
        // run.
        if (!backups.isEmpty()) {
            List<Backup> deSerializableBackups = new ArrayList<>(backups);
            Collections.sort(deSerializableBackups, new BackupByModificationDateSortComparator());
            // The preview and the other-device flag come from the current state because this stage
            // does not load them.
            State currentState = state.getValue();
            newState = new LoadingState(new State(
                    getDeviceBackupStatus(deSerializableBackups, operationType, failed),
                    Optional.of(automaticBackupSettingsProvider.getAutomaticBackup()),
                    deSerializableBackups,
                    currentState.backupPreview,
                    currentState.lastBackupWasFromAnotherDevice));
        } else {
            // An empty list yields no status and no preview. It keeps the other-device flag from
            // the current state until the preview stage recomputes it.
            newState = createEmptyBackupSettingsState();
        }
        return newState;
    }

    @NonNull
    private BackupStatus getDeviceBackupStatus(@NonNull List<Backup> backups, @NonNull OperationType operationType, boolean failed) {
        // The status reflects only this device's backup; backups from other devices alone give
        // BackupStatus.None.
        Optional<Backup> optionalBackup = getLastBackupFromCurrentDevice(backups);
        BackupStatus status;
        if (optionalBackup.isPresent()) {
            Backup backup = optionalBackup.get();
            long backupCreationDate = backup.modificationDate.getTime();
            long backupTotalSize = getTotalSize(backup);
            boolean imagesIncluded = backup.imagesMetaData != null;
            boolean videosIncluded = backup.videosMetaData != null;
            boolean audiosIncluded = backup.audiosMetaData != null;
            boolean contactsIncluded = backup.contactsMetaData != null;
            boolean calendarsIncluded = backup.calendarsMetaData != null;
            ContentTypes contentTypes = new ContentTypes(imagesIncluded, videosIncluded, audiosIncluded,
                    contactsIncluded, calendarsIncluded);
            // The failed flag comes from the summary of the operation, not from the backup, so a
            // failed run still shows the date and size of the backup found.
            BackupStatus.Summary.Status backupStatus = failed
                    ? BackupStatus.Summary.Status.FAIL
                    : BackupStatus.Summary.Status.SUCCESS;
            status = new BackupStatus.Summary(operationType, backupCreationDate, backupTotalSize, contentTypes, backupStatus);
        } else {
            status = new BackupStatus.None();
        }
        return status;
    }

    @NonNull
    private Optional<Backup> getLastBackupFromCurrentDevice(@NonNull List<Backup> backups) {
        Optional<String> deviceUid = deviceUidProvider.getDeviceUID();
        Optional<Backup> optional = Optional.absent();
        // Without a device UID no backup can match and the result is absent. Otherwise the first
        // match in list order wins, so the result depends on how the list was sorted.
        if (deviceUid.isPresent()) {
            for (Backup backup : backups) {
                if (backup.deviceID.equals(deviceUid.get())) {
                    optional = Optional.of(backup);
                    break;
                }
            }
        }
        return optional;
    }

    /**
     * Adds the byte counts of every content type that has metadata; missing metadata adds nothing.
     * Example: images 100, no videos, audios 0, contacts 20, no calendars gives 120.
     */
    private long getTotalSize(@NonNull Backup backup) {
        long totalSize = 0;
        if (backup.imagesMetaData != null) {
            totalSize += backup.imagesMetaData.bytes;
        }
        if (backup.videosMetaData != null) {
            totalSize += backup.videosMetaData.bytes;
        }
        if (backup.audiosMetaData != null) {
            totalSize += backup.audiosMetaData.bytes;
        }
        if (backup.contactsMetaData != null) {
            totalSize += backup.contactsMetaData.bytes;
        }
        if (backup.calendarsMetaData != null) {
            totalSize += backup.calendarsMetaData.bytes;
        }
        return totalSize;
    }

    @NonNull
    private State createEmptyBackupSettingsState() {
        return new State(
                new BackupStatus.None(),
                Optional.of(automaticBackupSettingsProvider.getAutomaticBackup()),
                Collections.emptyList(),
                Optional.absent(),
                state.getValue().lastBackupWasFromAnotherDevice);
    }

    private void updateStateWithNoInternetConnection(@NonNull OperationType operationType) {
        // The status is always FAIL, and the same ErrorState becomes both the new state and the
        // error event.
        State current = state.getValue();
        // The latest backup from the current device in the current list is used. Without one the
        // date and size are 0 and no content type is included.
        Optional<Backup> lastBackup = getLastBackupFromCurrentDevice(current.backups);
        Backup backup = lastBackup.isPresent() ? lastBackup.get() : null;
        long lastBackupDate = backup != null ? backup.modificationDate.getTime() : 0L;
        long lastBackupSize = backup != null ? getTotalSize(backup) : 0L;
        boolean imagesIncluded = backup != null && backup.imagesMetaData != null;
        boolean videosIncluded = backup != null && backup.videosMetaData != null;
        boolean audiosIncluded = backup != null && backup.audiosMetaData != null;
        boolean contactsIncluded = backup != null && backup.contactsMetaData != null;
        boolean calendarsIncluded = backup != null && backup.calendarsMetaData != null;
        ContentTypes contentTypes = new ContentTypes(imagesIncluded, videosIncluded, audiosIncluded, contactsIncluded,
                calendarsIncluded);
        BackupStatus status = new BackupStatus.Summary(operationType, lastBackupDate, lastBackupSize, contentTypes,
                BackupStatus.Summary.Status.FAIL);
        State newState = new State(status, current.automaticBackup, current.backups, current.backupPreview,
                current.lastBackupWasFromAnotherDevice);
        ErrorState error = new ErrorState(newState, new NoInternetAvailableBackupException());
        state.onNext(error);
        errorState.onNext(error);
    }

    @NonNull
    private Observable<State> loadAvailableBackups(@NonNull ReloadDataBundle dataBundle) {
        // A load error becomes an ErrorState built on the current state. This ends only the inner
        // stream, so the outer switchMap stays subscribed and later reloads still run.
        return BackupSdkModelExtensionsKt.getAvailableBackups(backupSdkModel)
                .map(backups -> mapBackupsToState(backups, dataBundle.operationType, dataBundle.failed))
                .onErrorReturn(t -> new ErrorState(state.getValue(), t))
                .toObservable();
    }

    @NonNull
    private Observable<State> loadBackupPreview(@NonNull State state) {
        // The preview is requested with the settings from the provider. The other-device flag is
        // true when the list is non-empty and its first backup is not from this device. Example:
        // first backup from device X while this device is Y gives true; an empty list gives false.
        return BackupSdkModelExtensionsKt.getBackupPreview(backupSdkModel, createBackupPreviewSettings())
                .map(backup -> new State(state.backupStatus, state.automaticBackup, state.backups,
                        Optional.of(backup), state.lastBackupWasFromAnotherDevice))
                .toObservable()
                .map(newState -> new State(newState.backupStatus, newState.automaticBackup, newState.backups,
                        newState.backupPreview, !newState.backups.isEmpty() && !isCurrentDeviceBackup(newState)))
                .onErrorReturn(throwable -> new ErrorState(state, mapLoadBackupPreviewError(throwable)));
    }

    @NonNull
    private Boolean isCurrentDeviceBackup(@NonNull State state) {
        Optional<String> deviceUid = deviceUidProvider.getDeviceUID();
        // False when the list is empty or the device UID is unknown; only the first backup in the
        // list is compared.
        return state.backups.size() > 0 && deviceUid.isPresent() && deviceUid.get().equals(state.backups.get(0).deviceID);
    }

    @NonNull
    private BackupException mapLoadBackupPreviewError(@NonNull Throwable throwable) {
        // The access check runs first, so an error whose cause's cause is an
        // AccessServiceException maps to missing permissions even if it is also a
        // BackupSDKException. Any other error becomes a generic preview-loading error.
        return isErrorCausedByAccessServiceException(throwable)
                ? new NotAllNecessaryPermissionsGrantedException()
                : (throwable instanceof BackupSDKException)
                ? new NativeBackupSdkException((BackupSDKException) throwable)
                : new PreviewLoadingBackupException();
    }

    private boolean isErrorCausedByAccessServiceException(@Nullable Throwable throwable) {
        // Looks exactly two levels down the cause chain; an AccessServiceException at any other
        // depth is not recognised.
        return throwable != null && throwable.getCause() != null && throwable.getCause().getCause() != null
                && throwable.getCause().getCause() instanceof AccessServiceException;
    }

    @NonNull
    private BackupSettings createBackupPreviewSettings() {
        return backupSettingsProvider.getBackupSettings();
    }

    @NonNull
    private OperationType transformSummaryBundleToOperationType(@NonNull SummaryBundle summaryBundle) {
        OperationType operationType = SummaryBundle.getOperationType(summaryBundle);
        // When the summary yields no operation type, a manual backup operation with every boolean
        // setting false is used, so callers always get a non-null type.
        if (operationType == null) {
            operationType = new OperationType.Backup.Manual(new BackupSettings(false, false, false, false, false, "", false));
        }
        return operationType;
    }

    @NonNull
    private Optional<FileStatus> getFileStatus(@NonNull BackupSdkModel.State state) {
        // Only the Processing states of creating and restoring carry a file status; every other
        // state yields absent.
        if (state instanceof BackupSdkModel.State.RestoreBackup.Processing) {
            return Optional.of((((BackupSdkModel.State.RestoreBackup.Processing) state).getFileStatus()));
        } else if (state instanceof BackupSdkModel.State.CreateBackup.Processing) {
            return Optional.of((((BackupSdkModel.State.CreateBackup.Processing) state).getFileStatus()));
        } else {
            return Optional.absent();
        }
    }

    private boolean shouldReloadAndUpdateState(@NonNull BackupSdkModel.State state) {
        // Matches the four terminal outcomes of creating and restoring; the handler ignores any
        // other state that carries no file status.
        return state instanceof BackupSdkModel.State.CreateBackup.Created
                || state instanceof BackupSdkModel.State.CreateBackup.Failed
                || state instanceof BackupSdkModel.State.RestoreBackup.Restored
                || state instanceof BackupSdkModel.State.RestoreBackup.Failed;
    }

    @NonNull
    private final Consumer<BackupSdkModel.State> handleBackupSdkModelState = state -> {
        // A progress state replaces only the status with a Loading status and keeps the list,
        // preview and other-device flag. The automatic backup plan is read again from the provider
        // on each update.
        Optional<FileStatus> optionalFileStatus = getFileStatus(state);
        if (optionalFileStatus.isPresent()) {
            FileStatus fileStatus = optionalFileStatus.get();
            synchronized (MainBackupScreenModelImpl.this.state) {
            State currentState = MainBackupScreenModelImpl.this.state.getValue();
            // All five progress items are built from the same file status counters.
            MainBackupScreenModelImpl.this.state.onNext(new State(
                            new BackupStatus.Loading(
                                    transformSummaryBundleToOperationType(state.getSummary()),
                                    new ProgressItem(
                                            fileStatus.overall,
                                            fileStatus.processed,
                                            fileStatus.overallBytes,
                                            fileStatus.processedBytes
                                    ),
                                    new ProgressItem(
                                            fileStatus.overall,
                                            fileStatus.processed,
                                            fileStatus.overallBytes,
                                            fileStatus.processedBytes
                                    ),
                                    new ProgressItem(
                                            fileStatus.overall,
                                            fileStatus.processed,
                                            fileStatus.overallBytes,
                                            fileStatus.processedBytes
                                    ),
                                    new ProgressItem(
                                            fileStatus.overall,
                                            fileStatus.processed,
                                            fileStatus.overallBytes,
                                            fileStatus.processedBytes
                                    ),
                                    new ProgressItem(
                                            fileStatus.overall,
                                            fileStatus.processed,
                                            fileStatus.overallBytes,
                                            fileStatus.processedBytes
                                    )),
                            Optional.of(MainBackupScreenModelImpl.this.automaticBackupSettingsProvider.getAutomaticBackup()),
                            currentState.backups, currentState.backupPreview, currentState.lastBackupWasFromAnotherDevice));
            }
        } else {
            // A finished or failed operation triggers a reload, which goes through the network
            // check and then the reload pipeline.
            if (shouldReloadAndUpdateState(state)) {
                reloadAndUpdateState(state.getSummary());
            }
        }
    };

    @NonNull
    private final Consumer<Throwable> handleBackupSdkModelErrorState = throwable -> MainBackupScreenModelImpl.this.errorState.onNext(new ErrorState(MainBackupScreenModelImpl.this.state.getValue(), throwable));
}
