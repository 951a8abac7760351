/*
 * Runs the sequence of checks when the switch is turned on: battery optimization first, then
 * source folders, then the storage permission. The folder check goes through
 * IoToMainSingleTransformer, so its result reaches the view via that transformer's scheduling. The
 * subscription is held in a CompositeDisposable that detach clears. After detach the view becomes
 * a do-nothing object, so late calls have no effect.
 */
package com.belnonex.hidrive.activity.camera_upload_interstitial;

import com.belnonex.hidrive.core.utils.rx.IoToMainSingleTransformer;

import io.reactivex.disposables.CompositeDisposable;

class CameraUploadInterstitialPresenter implements CameraUploadInterstitial.Presenter {
    private final CameraUploadInterstitial.Model model;
    private CameraUploadInterstitial.View view;
    private final CompositeDisposable compositeDisposable;

    public CameraUploadInterstitialPresenter() {
        compositeDisposable = new CompositeDisposable();
        model = CameraUploadInterstitialModel.getInstance();
    }

    @Override
    public void attach(CameraUploadInterstitial.View view) {
        this.view = view;
    }

    @Override
    public void detach() {
        compositeDisposable.clear();
        // Clearing cancels pending folder checks. The null-object view means calls after detach
        // need no null checks.
        view = NullCameraUploadInterstitialView.INSTANCE;
    }

    @Override
    public void onSourceFoldersDialogDismissed() {
        validateSourceFolders();
    }

    @Override
    public void onContinueClicked(boolean isAutoUploadActive) {
        // Upload starts only when the switch is on; the screen closes either way.
        if (isAutoUploadActive) {
            model.startAutoUpload();
        }
        view.close();
    }

    @Override
    public void onUploadActivationStateChanged(boolean isActivated) {
        // Turning the switch off does nothing, which also silences the view's own programmatic
        // unchecks.
        if (!isActivated) {
            return;
        }

        if (model.isBatteryOptimizationEnable()) {
            view.showBatteryOptimizationDialog();
        } else {
            validateSourceFolders();
        }
    }

    /**
     * Zero folders leads to the no-folders dialog; one or more lead to the storage permission
     * request.
     */
    private void validateSourceFolders() {
        compositeDisposable.add(model.sourceFoldersExist()
                .compose(new IoToMainSingleTransformer<>())
                .subscribe(sourceFoldersExist -> {
                    if (!sourceFoldersExist) {
                        view.showNoSelectedFoldersDialog();
                    } else {
                        view.askStoragePermission();
                    }
                }));
    }

    @Override
    public void onNoSelectedFoldersDialogOkClick() {
        view.showSelectFolderDialog();
    }

    @Override
    public void onBatteryOptimizationDialogPositiveClick() {
        view.showBatteryOptimizationSettings();
    }

    @Override
    public void onSkipBatteryOptimizationClick() {
        validateSourceFolders();
    }
}
