/*
 * Do-nothing view that the presenter switches to on detach, so dialog, permission and close
 * requests arriving after the activity is gone are ignored. One shared instance exists, and the
 * private constructor blocks others.
 */
package com.belnonex.hidrive.activity.camera_upload_interstitial;

public final class NullCameraUploadInterstitialView implements CameraUploadInterstitial.View {
    public final static CameraUploadInterstitial.View INSTANCE = new NullCameraUploadInterstitialView();

    private NullCameraUploadInterstitialView() {
    }

    @Override
    public void showNoSelectedFoldersDialog() {

    }
    @Override
    public void showSelectFolderDialog() {

    }
    @Override
    public void showBatteryOptimizationSettings() {

    }
    @Override
    public void showBatteryOptimizationDialog() {

    }
    @Override
    public void askStoragePermission() {

    }
    @Override
    public void close() {

    }
}
