/*
 * Connects the backup details view to an injected model. User actions (category toggles, a
 * received backup, a restore) are passed to the model, and the model's streams are turned into
 * view calls. onStart starts the model and subscribes to its state and error observables, with
 * work on the io scheduler and delivery on the main thread. onStop stops the model and drops those
 * subscriptions, so the two calls come in pairs. A restore takes two steps: restoreBackupClicked
 * asks the view to check the permissions that the current state needs, and the view answers
 * through mandatoryPermissionChecked. A state marked restoring hides the progress and leaves the
 * screen, while errors become dialogs or messages.
 */
package com.belnonex.hidrive.views.backup.backup_details;

import android.Manifest;

import androidx.annotation.NonNull;

import com.syvera.backup_details.BackupDetailsModel;
import com.syvera.backup_details.BackupInformation;
import com.syvera.general.backup_sdk_model.exceptions.SdkIsProcessingException;
import com.syvera.general.exceptions.LowBatteryLevelBackupException;
import com.syvera.general.exceptions.LowDeviceSpaceBackupException;
import com.syvera.general.exceptions.NoWifiAvailableBackupException;
import com.google.inject.Inject;
import com.belnonex.hidrive.backup.exceptions.BackupExceptionMessageFactory;
import com.belnonex.hidrive.base.AppContextWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

public class BackupDetailsPresenter implements BackupDetailsScreen.Presenter {

    private final BackupDetailsScreen.View view;
    /**
     * Both injected fields are set in the constructor, so they are available before onStart.
     */
    @Inject
    private BackupDetailsModel model;
    @Inject
    private BackupExceptionMessageFactory backupExceptionMessageFactory;

    private final CompositeDisposable CompositeDisposable = new CompositeDisposable();

    public BackupDetailsPresenter(BackupDetailsScreen.View view) {
        // Uses the application context wrapper instead of the view's context, because the fragment
        // builds this presenter in a field initializer, before it has a context.
        RoboGuice.getInjector(AppContextWrapper.create().getContext()).injectMembersWithoutViews(this);
        this.view = view;
    }

    @Override
    public void onStart() {
        // The model is started before the subscriptions are made.
        model.onStart();
        CompositeDisposable.addAll(createSubscription(), createErrorSubscription());
    }

    private Disposable createSubscription() {
        // An error on the state stream is shown as its message text, and under RxJava rules it
        // also ends this subscription.
        return model.stateObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::renderState, throwable -> view.showMessage(throwable.getMessage()));
    }

    private Disposable createErrorSubscription() {
        // Each emitted Throwable arrives as an ordinary value and is routed to handleErrorState.
        return model.errorStateObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleErrorState);
    }

    @Override
    public void onStop() {
        model.onStop();
        // clear disposes both subscriptions but keeps the container usable, so a later onStart can
        // add new ones.
        CompositeDisposable.clear();
    }

    @Override
    public void onBackupInformationReceived(BackupInformation backupInformation) {
        model.loadBackupInfo(backupInformation);
    }

    @Override
    public void backupPhotosChanged(boolean isEnable) {
        model.backupPhotosChanged(isEnable);
    }

    @Override
    public void backupVideosChanged(boolean isEnable) {
        model.backupVideosChanged(isEnable);
    }

    @Override
    public void backupAudiosChanged(boolean isEnable) {
        model.backupAudiosChanged(isEnable);
    }

    @Override
    public void backupContactsChanged(boolean isEnable) {
        model.backupContactsChanged(isEnable);
    }

    @Override
    public void backupCalendarChanged(boolean isEnable) {
        model.backupCalendarChanged(isEnable);
    }

    @Override
    public void restoreBackupClicked(boolean suppressWifiCheck) {
        // Only the flag is stored here; the restore itself waits until the view confirms the
        // permissions.
        model.suppressWifiCheckChanged(suppressWifiCheck);
        // take(1) reads a single state and then completes; this subscription is not added to the
        // composite and uses no scheduler operators.
        model.stateObservable()
                .take(1)
                .subscribe(state -> view.checkPermissions(getMandatoryPermissions(state)));

    }

    @Override
    public void mandatoryPermissionChecked(boolean isGranted) {
        // Progress is shown before the restore starts; when permission is refused, no restore is
        // attempted.
        if (isGranted) {
            view.showProgress();
            model.restoreBackup();
        } else {
            view.showNotAllMandatoryPermissionsGranted();
        }
    }

    /**
     * Builds the list from the state's flags: photos plus contacts gives the two external storage
     * permissions and then the two contacts permissions. Calendar alone adds nothing and yields an
     * empty array.
     */
    private String[] getMandatoryPermissions(BackupDetailsModel.State state) {
        List<String> permissions = new ArrayList<>();

        boolean includeContacts = state.includeContacts;
        boolean includeFiles = state.includePhotos || state.includeAudios || state.includeVideos;

        if (includeFiles) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (includeContacts) {
            permissions.add(Manifest.permission.WRITE_CONTACTS);
            permissions.add(Manifest.permission.READ_CONTACTS);
        }

        return permissions.toArray(new String[permissions.size()]);
    }

    private void renderState(@NonNull final BackupDetailsModel.State state) {
        // A restoring state ends the screen instead of being rendered.
        if (state.restoring) {
            view.hideProgress();
            view.navigateBackToMainScreen();
        } else {
            view.renderState(state);
        }
    }

    private void handleErrorState(@NonNull Throwable errorState) {
        // Progress is hidden for every error, then the known exception types are checked in order,
        // and any other error gets a message from the factory.
        view.hideProgress();
        if (errorState instanceof LowBatteryLevelBackupException) {
            view.showLowBatteryLevelDialog();
        } else if (errorState instanceof LowDeviceSpaceBackupException) {
            view.showLowFreeDeviceSpaceDialog();
        } else if (errorState instanceof NoWifiAvailableBackupException) {
            view.showOnlyMobileNetworkAvailableDialog();
        } else if (errorState instanceof SdkIsProcessingException) {
            view.showBackupAlreadyRunningMessage();
        } else {
            view.showMessage(backupExceptionMessageFactory.create(errorState));
        }
    }
}
