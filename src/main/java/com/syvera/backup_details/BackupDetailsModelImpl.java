/*
 * Holds the backup details screen state in a BehaviorSubject and replaces it with a new State
 * snapshot on every change. loadBackupInfo seeds the include flags from what the backup contains,
 * and the Changed methods flip single flags. restoreBackup validates the current selection before
 * asking the backup SDK to start restoring. Between onStart and onStop the model listens to the
 * SDK: it forwards the SDK's errors to the error stream, and the first Processing restore state
 * marks the current snapshot as restoring. Validation and SDK errors all leave through
 * errorObserver as ordinary items and do not terminate it.
 */
package com.syvera.backup_details;

import com.syvera.general.backup_sdk_model.BackupSdkModel;
import com.syvera.general.validators.restore_validator.RestoreBackupValidator;
import com.syvera.utils.BackupCalculator;

import de.belnonex.backupsdk.Backup.Models.RestoreSettings;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

public class BackupDetailsModelImpl implements BackupDetailsModel {

    /**
     * Created with a default value, so getValue() in the Changed methods has a snapshot to copy
     * from.
     */
    private final BehaviorSubject<State> state;
    /**
     * Errors are sent with onNext rather than onError, so the stream stays open and can deliver
     * several errors over the model's lifetime.
     */
    private final PublishSubject<Throwable> errorObserver;
    /**
     * Collects the subscriptions made in onStart; clear in onStop leaves the container usable, so
     * onStart can subscribe again afterwards.
     */
    private final CompositeDisposable CompositeDisposable = new CompositeDisposable();
    private final RestoreBackupValidator restoreBackupValidator;
    private final BackupSdkModel backupSdkModel;
    private final BackupCalculator backupCalculator;

    public BackupDetailsModelImpl(RestoreBackupValidator restoreBackupValidator,
                                  BackupSdkModel backupSdkModel,
                                  BackupCalculator backupCalculator,
                                  State initState) {
        state = BehaviorSubject.createDefault(initState);
        errorObserver = PublishSubject.create();
        this.restoreBackupValidator = restoreBackupValidator;
        this.backupSdkModel = backupSdkModel;
        this.backupCalculator = backupCalculator;
    }

    @Override
    public Observable<State> stateObservable() {
        return state;
    }

    @Override
    public Observable<Throwable> errorStateObservable() {
        return errorObserver;
    }

    @Override
    public void onStart() {
        // Waits for the first RestoreBackup.Processing state from the SDK, then reads the current
        // model state and republishes it with restoring set to true. The second take(1) limits
        // this to the snapshot present at that moment; without it, every later toggle would be
        // re-emitted through this chain as well.
        CompositeDisposable.addAll(backupSdkModel.getStateFlowable()
                .filter(state -> state instanceof BackupSdkModel.State.RestoreBackup.Processing)
                .take(1)
                .toObservable()
                .flatMap(oldState -> state)
                .take(1)
                .map(currentState -> new State(
                        true,
                        currentState.backupInformation,
                        currentState.includeContacts,
                        currentState.includeCalendar,
                        currentState.includeVideos,
                        currentState.includePhotos,
                        currentState.includeAudios,
                        currentState.overrideFiles,
                        currentState.suppressWifiCheck)
                ).subscribe(state::onNext, errorObserver::onNext),
                backupSdkModel.getErrorFlowable().subscribe(errorObserver::onNext, errorObserver::onNext)
        );
    }

    @Override
    public void onStop() {
        // Drops the SDK subscriptions from onStart, so SDK state changes and errors are ignored
        // until the next onStart.
        CompositeDisposable.clear();
    }

    @Override
    public void loadBackupInfo(BackupInformation backupInformation) {
        // Sets the include flags to what the backup actually contains, so a category with no items
        // starts unchecked, while restoring, overrideFiles and suppressWifiCheck carry over. For
        // example, a backup with 12 photos and no videos yields includePhotos true and
        // includeVideos false.
        State oldState = state.getValue();
        state.onNext(new State(
                oldState.restoring,
                backupInformation,
                backupInformation.hasContacts(),
                backupInformation.hasCalendar(),
                backupInformation.hasVideos(),
                backupInformation.hasPhotos(),
                backupInformation.hasAudios(),
                oldState.overrideFiles,
                oldState.suppressWifiCheck));
    }

    @Override
    public void backupPhotosChanged(boolean enabled) {
        // Each Changed method copies the previous snapshot and replaces only its own flag. The
        // constructor order is restoring, backupInformation, contacts, calendar, videos, photos,
        // audios, overrideFiles, suppressWifiCheck, so the new value must go in that slot;
        // backupPhotosChanged(false) changes only the sixth argument.
        State oldState = state.getValue();
        state.onNext(new State(
                oldState.restoring,
                oldState.backupInformation,
                oldState.includeContacts,
                oldState.includeCalendar,
                oldState.includeVideos,
                enabled,
                oldState.includeAudios,
                oldState.overrideFiles,
                oldState.suppressWifiCheck));
    }

    @Override
    public void backupVideosChanged(boolean enabled) {
        State oldState = state.getValue();
        state.onNext(new State(
                oldState.restoring,
                oldState.backupInformation,
                oldState.includeContacts,
                oldState.includeCalendar,
                enabled,
                oldState.includePhotos,
                oldState.includeAudios,
                oldState.overrideFiles,
                oldState.suppressWifiCheck));
    }

    @Override
    public void backupAudiosChanged(boolean enabled) {
        State oldState = state.getValue();
        state.onNext(new State(
                oldState.restoring,
                oldState.backupInformation,
                oldState.includeContacts,
                oldState.includeCalendar,
                oldState.includeVideos,
                oldState.includePhotos,
                enabled,
                oldState.overrideFiles,
                oldState.suppressWifiCheck));
    }

    @Override
    public void backupContactsChanged(boolean enabled) {
        State oldState = state.getValue();
        state.onNext(new State(
                oldState.restoring,
                oldState.backupInformation,
                enabled,
                oldState.includeCalendar,
                oldState.includeVideos,
                oldState.includePhotos,
                oldState.includeAudios,
                oldState.overrideFiles,
                oldState.suppressWifiCheck));
    }

    @Override
    public void backupCalendarChanged(boolean enabled) {
        State oldState = state.getValue();
        state.onNext(new State(
                oldState.restoring,
                oldState.backupInformation,
                oldState.includeContacts,
                enabled,
                oldState.includeVideos,
                oldState.includePhotos,
                oldState.includeAudios,
                oldState.overrideFiles,
                oldState.suppressWifiCheck));
    }

    @Override
    public void overrideFilesChanged(boolean enabled) {
        State oldState = state.getValue();
        state.onNext(new State(
                oldState.restoring,
                oldState.backupInformation,
                oldState.includeContacts,
                oldState.includeCalendar,
                oldState.includeVideos,
                oldState.includePhotos,
                oldState.includeAudios,
                enabled,
                oldState.suppressWifiCheck));
    }

    @Override
    public void suppressWifiCheckChanged(boolean enabled) {
        State oldState = state.getValue();
        state.onNext(new State(
                oldState.restoring,
                oldState.backupInformation,
                oldState.includeContacts,
                oldState.includeCalendar,
                oldState.includeVideos,
                oldState.includePhotos,
                oldState.includeAudios,
                oldState.overrideFiles,
                enabled));
    }


    @Override
    public void restoreBackup() {
        // Takes a single snapshot, so toggles made during validation do not change what is
        // restored. getTotalSize runs on the calling thread, and only the validator's Observable
        // is moved to the io scheduler. The result is observed on the main thread and mapped back
        // to the same snapshot, so startRestore receives the same five include flags that were
        // validated. A validation error goes to errorObserver instead of reaching startRestore.
        state.take(1).flatMap(s ->
             restoreBackupValidator.backupCanBeRestored(s.suppressWifiCheck, backupCalculator.getTotalSize(s.backupInformation.backup, new RestoreSettings(
                        s.includeContacts,
                        s.includeCalendar,
                        s.includeVideos,
                        s.includePhotos,
                        s.includeAudios)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(res -> s)
        ).subscribe(s -> backupSdkModel.startRestore(s.backupInformation.backup, new RestoreSettings(
                s.includeContacts,
                s.includeCalendar,
                s.includeVideos,
                s.includePhotos,
                s.includeAudios
                    )), errorObserver::onNext);
    }
}
