/*
 * Contracts for the camera upload interstitial. The view forwards user actions to the presenter.
 * The presenter asks the model about battery optimization and source folders and tells the view
 * which dialog or permission request comes next. The folder check is asynchronous, returning a
 * Single.
 */
package com.belnonex.hidrive.activity.camera_upload_interstitial;

import io.reactivex.Single;

interface CameraUploadInterstitial {
    interface View {

        void showNoSelectedFoldersDialog();

        void showSelectFolderDialog();

        void showBatteryOptimizationSettings();

        void showBatteryOptimizationDialog();

        void askStoragePermission();

        void close();
    }

    interface Presenter {

        void onNoSelectedFoldersDialogOkClick();

        void onBatteryOptimizationDialogPositiveClick();

        void onSkipBatteryOptimizationClick();

        void onSourceFoldersDialogDismissed();

        /**
         * Receives the switch state at the moment continue is tapped.
         */
        void onContinueClicked(boolean autoUploadActive);

        void onUploadActivationStateChanged(boolean newState);

        void attach(View view);

        void detach();
    }

    interface Model {
        boolean isBatteryOptimizationEnable();

        Single<Boolean> sourceFoldersExist();

        void startAutoUpload();
    }
}
