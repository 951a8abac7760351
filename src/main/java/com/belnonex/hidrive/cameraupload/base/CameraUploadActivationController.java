/*
 * Turns automatic camera upload on or off by keeping the upload preference, the local image
 * uploader, the periodic upload job and a listener in step. activate asks for storage permission;
 * on grant it sets the preference, starts the uploader and notifies the listener, and on denial it
 * reports cancellation. deactivate cancels pending upload work asynchronously, notifies the
 * listener, cancels the periodic task, stops file gathering and clears the preference and
 * preconditions. The injected fields are filled by RoboGuice in the constructor.
 */
package com.belnonex.hidrive.cameraupload.base;

import android.Manifest;
import android.content.Context;

import com.google.inject.Inject;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.background.firebase_dispatcher.AutomaticUploadTaskServiceManager;
import com.belnonex.hidrive.cameraupload.listener.CameraActivationListener;
import com.belnonex.hidrive.cameraupload.listener.NullCameraActivationListener;
import com.belnonex.hidrive.cameraupload.preparator.CameraUploadPreconditions;
import com.belnonex.hidrive.core.dexter.BasePermissionListener;
import com.belnonex.hidrive.core.dexter.PermissionsController;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.upload.ProgressDisplayViewService;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import roboguice.RoboGuice;

public class CameraUploadActivationController {
    /**
     * Null until constructor injection runs.
     */
    @Inject
    private AutomaticUploadTaskServiceManager automaticUploadTaskServiceManager;

    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;

    /**
     * The default no-op listener lets activate and deactivate notify without the caller
     * registering one.
     */
    private CameraActivationListener listener = new NullCameraActivationListener();
    private final CameraUploadPreconditions cameraUploadPreconditions = CameraUploadPreconditions.getInstance();

    public CameraUploadActivationController(Context context) {
        // Members are injected here, so every method can rely on the injected fields being set.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    public void setCameraActivationListener(CameraActivationListener listener) {
        this.listener = listener;
    }

    public void activate(Context context) {
        PermissionsController.checkPermissionWithListener(context, new BasePermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                // If upload was already on, the running gathering is stopped first, so run
                // restarts from a stopped state instead of alongside the old one.
                if (PreferenceSettingsManager.cameraPhotoUpload()) {
                    MobileLocalImagesUploader.getInstance().stopGatheringFilesForAutoUpload();
                }
                PreferenceSettingsManager.setCameraPhotoUpload(true);
                MobileLocalImagesUploader.getInstance().run();
                if (listener != null) {
                    listener.onCameraUploadActivated();
                }
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                CameraUploadActivationController.this.listener.onActivationCancelled();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Called outside the listener, right after the permission request is issued, so scheduling
        // does not wait for or depend on the permission result.
        automaticUploadTaskServiceManager.scheduleAutomaticUploadJobPeriodicTaskIfItsNeeded();
    }

    public void deactivate() {
        // The job cancellation runs on the io scheduler, so the steps after it do not wait for it
        // to finish.
        cancelCameraUploadJobs();
        listener.onActivationCancelled();
        automaticUploadTaskServiceManager.cancelAutomaticUploadJobTask();
        MobileLocalImagesUploader.getInstance().stopGatheringFilesForAutoUpload();
        PreferenceSettingsManager.setCameraPhotoUpload(false);
        cameraUploadPreconditions.clear();
    }

    private void cancelCameraUploadJobs() {
        // Fire-and-forget on the io scheduler; deactivate returns before filesLoadingModel has
        // finished deactivating the camera upload.
        Completable.fromAction(() ->
                filesLoadingModel.execute(ProgressDisplayViewService::deactivateCameraUpload))
                .subscribeOn(Schedulers.io())
                .subscribe();
    }
}
