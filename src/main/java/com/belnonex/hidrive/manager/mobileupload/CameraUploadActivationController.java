/*
 * Turns automatic camera upload on and off. The constructor injects the job manager, loading model
 * and media store through RoboGuice. activate asks for storage write permission. On grant it saves
 * the setting, runs the image uploader and notifies the listener; on denial it notifies
 * cancellation. activate also schedules the periodic upload job whatever the permission answer is.
 * deactivate switches camera upload off in the progress service, notifies the listener, clears the
 * uploaded and synced media lists and cancels the job.
 */
package com.belnonex.hidrive.manager.mobileupload;

import android.Manifest;
import android.content.Context;

import com.google.inject.Inject;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.background.cameraupload.MobileLocalImagesUploader;
import com.belnonex.hidrive.background.firebase_dispatcher.AutomaticUploadTaskServiceManager;
import com.belnonex.hidrive.core.dexter.BasePermissionListener;
import com.belnonex.hidrive.core.dexter.PermissionsController;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.manager.interfaces.SynchronizedLocalMedia;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.upload.ProgressDisplayViewService;

import roboguice.RoboGuice;

public class CameraUploadActivationController {

    @Inject
    private AutomaticUploadTaskServiceManager automaticUploadTaskServiceManager;
    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;
    @Inject
    private SynchronizedLocalMedia localMedia;

    /**
     * Optional for activate, which checks for null, but deactivate calls it without a check, so it
     * must be set before deactivate runs.
     */
    private CameraActivationListener listener;


    public interface CameraActivationListener {

        void onCameraUploadActivated();

        void onActivationCancelled();
    }

    public CameraUploadActivationController(Context context) {
        // Injects the annotated fields, so they are usable only once the constructor has run with
        // a context that has a RoboGuice injector.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }


    public void setCameraActivationListener(CameraActivationListener listener) {
        this.listener = listener;
    }


    public void activate(Context context) {
        PermissionsController.checkPermissionWithListener(context, new BasePermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                PreferenceSettingsManager.setCameraPhotoUpload(true);
                MobileLocalImagesUploader.getInstance().run();
                if (listener != null) {
                    listener.onCameraUploadActivated();
                }
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                if (listener != null) {
                    listener.onActivationCancelled();
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Runs right after the permission request is started and does not depend on whether
        // permission is granted.
        automaticUploadTaskServiceManager.scheduleAutomaticUploadJobPeriodicTaskIfItsNeeded();
    }

    public void deactivate() {
        // The model supplies the service to this action, which switches off camera upload there.
        filesLoadingModel.execute(new ParamAction<ProgressDisplayViewService>() {
            @Override
            public void execute(ProgressDisplayViewService service) { service.deactivateCameraUpload(); }
        });
        listener.onActivationCancelled();
        // Clears the upload history and the synced media list, so a later activation starts from
        // empty lists.
        MobileLocalImagesUploader.getInstance().clearUploadedFilesList();
        localMedia.clearSyncedCameraUploadMediaList();
        automaticUploadTaskServiceManager.cancelAutomaticUploadJobTask();
    }

}
