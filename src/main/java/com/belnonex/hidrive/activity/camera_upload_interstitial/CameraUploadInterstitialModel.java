/*
 * Single model instance for the interstitial that works with the application context. It answers
 * the folder question through the repository and the battery question through the camera upload
 * utilities, and starts camera upload through an activation controller. Building it records in
 * preferences that the interstitial has been proceeded, so that happens at the first getInstance
 * call.
 */
package com.belnonex.hidrive.activity.camera_upload_interstitial;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.auto_upload.AutoUploadRepository;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.cameraupload.base.CameraUploadActivationController;
import com.belnonex.hidrive.cameraupload.util.CameraUploadUtils;

import io.reactivex.Single;

import roboguice.RoboGuice;

class CameraUploadInterstitialModel implements CameraUploadInterstitial.Model {
    @Inject
    private AutoUploadRepository autoUploadRepository;
    @Inject
    private CameraUploadUtils cameraUploadUtils;
    private final Context context;

    private final CameraUploadActivationController cameraUploadActivationController;

    private static CameraUploadInterstitialModel instance;

    /**
     * The first call builds the instance; later calls return the same object with its injected
     * fields.
     */
    public static CameraUploadInterstitialModel getInstance() {
        if (instance == null) {
            instance = new CameraUploadInterstitialModel(AppContextWrapper.create().getContext());
        }

        return instance;
    }

    private CameraUploadInterstitialModel(Context context) {
        // Injection comes first so the repository and utilities are set before any method is
        // called.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.context = context;
        this.cameraUploadActivationController = new CameraUploadActivationController(context);
        // Runs once per process, when the first presenter is constructed.
        PreferenceSettingsManager.setAutoUploadInterstitialHasBeenProceed(true);
    }

    @Override
    public Single<Boolean> sourceFoldersExist() {
        return autoUploadRepository.getSourceFolders()
                .map(uploadFolderItems -> uploadFolderItems.size() > 0);
    }

    @Override
    public void startAutoUpload() {
        cameraUploadActivationController.activate(context);
    }

    @Override
    public boolean isBatteryOptimizationEnable() {
        return cameraUploadUtils.isBatteryOptimizationEnable(context);
    }
}
