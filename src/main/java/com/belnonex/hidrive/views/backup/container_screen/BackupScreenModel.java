/*
 * Turns the account's feature flags and the backup SDK's progress state into a navigation target
 * for the backup container screen. observeBackupAvailability joins the two streams.
 * handleAccountTariff picks the upgrade placeholder or defers to getScreenToNavigate, and each
 * result goes into the subject that stateObservable exposes. onStart subscribes and onStop
 * disposes, so updates flow only between those calls.
 */
package com.belnonex.hidrive.views.backup.container_screen;

import androidx.core.util.Pair;

import com.syvera.general.backup_sdk_model.BackupSdkModel;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.core.api.bll.features.FeaturesGatewayFactory;
import com.belnonex.hidrive.core.api.dal.Features;
import com.belnonex.hidrive.core.logger.Logger;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.views.backup.placeholder.BackupPlaceholderType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

public class BackupScreenModel implements BackupScreen.Model {

    private final FeaturesGatewayFactory featuresGatewayFactory;
    /**
     * A BehaviorSubject replays its latest value, so a view that subscribes late still gets the
     * current state, starting with the default passed to the constructor.
     */
    private final BehaviorSubject<BackupScreen.Model.State> state;
    private final Logger logger;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private final BackupSdkModel backupSdkModel;

    public BackupScreenModel(
            BackupSdkModel backupSdkModel,
            FeaturesGatewayFactory featuresGatewayFactory,
            BackupScreen.Model.State defaultState,
            Logger logger) {
        this.backupSdkModel = backupSdkModel;
        this.featuresGatewayFactory = featuresGatewayFactory;
        this.state = BehaviorSubject.createDefault(defaultState);
        this.logger = logger;
    }

    @Override
    public Observable<BackupScreen.Model.State> stateObservable() {
        return state;
    }

    @Override
    public void onStart() {
        compositeDisposable.add(observeBackupAvailability());
    }

    @Override
    public void onStop() {
        // clear() disposes the subscription but leaves the container usable, so a later onStart
        // can subscribe again; dispose() would make later additions be disposed at once.
        compositeDisposable.clear();
    }

    private Disposable observeBackupAvailability() {
        return featuresGatewayFactory
                .create()
                .execute()
                .withLatestFrom(
                        backupSdkModel.getStateFlowable()
                                .map(BackupSdkModel.State::isProgressState)
                                .toObservable(),
                        Pair::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                            DomainGatewayResult<Features> tariff = it.first;
                            boolean isBackupProcess = it.second;
                            if (tariff.getError() == null) {
                                handleAccountTariff(tariff.getResult().getBackupAndRestoreEnabled(), isBackupProcess);
                            } else {
                                state.onNext(
                                        new BackupScreen.Model.ErrorState(tariff.getError())
                                );
                            }
                        }, logger::printStackTrace
                );
    }

    private void handleAccountTariff(Boolean isBackupAndRestoreEnabled, boolean isBackupProcess) {
        if (isBackupAndRestoreEnabled) {
            boolean isBackupSettingsExist = PreferenceSettingsManager.isBackupSettingsPresent();
            state.onNext(
                    new BackupScreen.Model.State(
                            Optional.of(getScreenToNavigate(isBackupSettingsExist, isBackupProcess))
                    )
            );
        } else {
            // Without backup-and-restore in the tariff, the upgrade placeholder is shown whatever
            // the progress or saved settings.
            state.onNext(
                    new BackupScreen.Model.State(
                            Optional.of(
                                    new BackupScreen.ScreenToNavigate.Placeholder(new BackupPlaceholderType.UpgradeAccount())
                            )
                    )
            );
        }
    }

    /**
     * A running backup wins: (isBackupSettingsExist=false, isBackupProcess=true) gives
     * BackupAndRestore, (false, false) gives the NoBackupSettings placeholder, and (true, false)
     * gives BackupAndRestore.
     */
    private BackupScreen.ScreenToNavigate getScreenToNavigate(boolean isBackupSettingsExist, boolean isBackupProcess) {
        if (isBackupProcess) {
            return new BackupScreen.ScreenToNavigate.BackupAndRestore();
        }

        if (!isBackupSettingsExist) {
            return new BackupScreen.ScreenToNavigate.Placeholder(new BackupPlaceholderType.NoBackupSettings(false));
        }

        return new BackupScreen.ScreenToNavigate.BackupAndRestore();
    }
}
