/*
 * Keeps the placeholder screen's state in a BehaviorSubject, which replays the latest value to
 * each new subscriber. onStart asks the backup SDK for available backups and pushes Loading, then
 * the sorted result, into that subject. onStop cancels any query still running, so the two calls
 * are meant to bracket each visible period.
 */
package com.belnonex.hidrive.views.backup.placeholder.fragments.no_backup_settings_placeholder;

import com.syvera.backup_details.BackupInformation;
import com.syvera.general.backup_sdk_model.BackupSdkModel;
import com.syvera.general.backup_sdk_model.BackupSdkModelExtensionsKt;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.disposables.CompositeDisposable;

public class NoBackupSettingsPlaceholderModelImpl
        implements NoBackupSettingsPlaceholderScreen.Model {

    /**
     * Emptied with clear() in onStop rather than disposed, so the same container can take a new
     * subscription on the next onStart.
     */
    private CompositeDisposable compositeSubscription = new CompositeDisposable();
    private final BehaviorSubject<State> state;
    private BackupSdkModel backupSdkModel;

    public NoBackupSettingsPlaceholderModelImpl(
            State initState, BackupSdkModel backupSdkModel
    ) {
        // createDefault makes a subscriber get initState at once, before onStart has produced
        // anything.
        state = BehaviorSubject.createDefault(initState);
        this.backupSdkModel = backupSdkModel;
    }

    @NotNull
    @Override
    public Observable<State> stateObservable() {
        return state;
    }

    @Override
    public void onStart() {
        // startWith re-emits Loading on every onStart, ahead of the query result; because the work
        // is subscribed on the io scheduler, state updates may arrive off the main thread.
        compositeSubscription.add(getAvailableBackups()
                .toObservable()
                .startWith(State.Loading.INSTANCE)
                .subscribeOn(Schedulers.io())
                .subscribe(state::onNext));
    }

    @Override
    public void onStop() {
        compositeSubscription.clear();
    }

    private Single<State> getAvailableBackups() {
        // A failed query is turned into an empty list, so errors end up as NoAvailableBackups
        // rather than reaching the subscriber.
        return BackupSdkModelExtensionsKt.getAvailableBackups(backupSdkModel)
                .onErrorReturn(ignored -> Collections.emptyList())
                .map(backupInfoList -> {
                    // With 0 backups the result is NoAvailableBackups; with exactly 1 it carries
                    // that backup's details; with 3 it is a HasAvailableBackups with no details.
                    if (backupInfoList.size() == 0) {
                        return State.NoAvailableBackups.INSTANCE;
                    } else if (backupInfoList.size() == 1) {
                        return new State.HasAvailableBackups(
                                new BackupInformation(backupInfoList.get(0))
                        );
                    } else {
                        return new State.HasAvailableBackups();
                    }
                });
    }
}
