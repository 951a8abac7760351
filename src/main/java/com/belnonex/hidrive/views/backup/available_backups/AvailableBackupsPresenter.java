/*
 * Connects AvailableBackupsModel to the list view. onViewCreated starts the model, subscribes to
 * its state and error streams, then asks it to load backups. onViewDestroyed stops the model,
 * hides progress and drops both subscriptions. Item clicks go straight back to the view or, for
 * deletion, to the model.
 */
package com.belnonex.hidrive.views.backup.available_backups;

import com.syvera.available_backups.AvailableBackupsModel;
import com.syvera.backup_details.BackupInformation;
import com.google.inject.Inject;
import com.belnonex.hidrive.base.AppContextWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import roboguice.RoboGuice;

public class AvailableBackupsPresenter implements AvailableBackupsScreen.Presenter {

    private final AvailableBackupsScreen.View view;

    /**
     * clear is used rather than dispose, which keeps this container usable if the view is created
     * again.
     */
    private CompositeDisposable subscription = new CompositeDisposable();

    @Inject
    private AvailableBackupsModel model;

    public AvailableBackupsPresenter(AvailableBackupsScreen.View view) {
        // Injection happens in the constructor with the application context, so model is set
        // before the fragment calls any other method.
        RoboGuice.getInjector(AppContextWrapper.create().getContext()).injectMembersWithoutViews(this);
        this.view = view;
    }

    @Override
    public void onViewCreated() {
        model.onStart();
        // Both subscriptions are added before loadAvailableBackups, so the states produced by the
        // load are listened for.
        subscription.addAll(
                createStateSubscription(),
                createErrorSubscription()
        );
        model.loadAvailableBackups();
    }

    @Override
    public void onViewDestroyed() {
        model.onStop();
        // Hiding progress here keeps a loading dialog from outliving the view when it is destroyed
        // mid-load.
        view.hideProgress();
        subscription.clear();
    }

    @Override
    public void onItemClicked(BackupInformation backupInformation) {
        view.navigateToBackupDetails(backupInformation);
    }

    @Override
    public void onItemMoreMenuClicked(BackupInformation backupInformation) {
        view.showDeleteBackupConfirmationDialog(backupInformation);
    }

    @Override
    public void onItemDeleteClicked(BackupInformation backupInformation) {
        model.deleteBackup(backupInformation);
    }

    private Disposable createStateSubscription() {
        // Work is subscribed on the io scheduler and results are observed on the main thread,
        // because renderState touches views.
        return model.stateObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::renderState);
    }

    private Disposable createErrorSubscription() {
        return model.errorObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::handleError);
    }

    private void renderState(AvailableBackupsModel.State state) {
        // While loading, only progress is shown and the list is left as it was.
        if (state.loading) {
            view.showProgress();
            return;
        }

        view.hideProgress();

        // With exactly one backup, the list is filled and the details screen is then forced open
        // for it. Zero or two or more backups only fill the list.
        if (state.backups.size() == 1) {
            view.displayItems(state.backups);
            view.forceNavigateToBackupDetails(state.backups.get(0));
        } else {
            view.displayItems(state.backups);
        }
    }
}
