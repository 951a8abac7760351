/*
 * Reacts to not-found or conflict API errors by checking on an io thread whether the mobile
 * auto-upload folder still exists. If the folder is gone, it runs the shared deactivate-and-notify
 * step on the main thread and, when no camera upload has ever succeeded, clears the upload
 * history. If the folder exists or the check fails, the error moves to the next handler. All other
 * errors are forwarded at once.
 */
package com.belnonex.hidrive.cameraupload.error_handle;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.cameraupload.base.CameraUploadValidator;
import com.belnonex.hidrive.cameraupload.history.CameraUploadHistoryRepository;
import com.belnonex.hidrive.core.predicate.hidrivesdk.ConflictApiExceptionPredicate;
import com.belnonex.hidrive.core.predicate.hidrivesdk.NotFoundApiExceptionPredicate;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import roboguice.RoboGuice;

/**
 * Disable auto-upload and show notification when auto-upload destination directory was deleted
 */

public class DefaultUploadFolderDeletedErrorHandler extends BaseErrorHandler {


    @Inject
    private CameraUploadValidator cameraUploadValidator;

    @Inject
    private CameraUploadHistoryRepository cameraUploadHistoryRepository;

    public DefaultUploadFolderDeletedErrorHandler(Context context) {
        super(context, context.getString(R.string.auto_upload_default_folder_deleted_error_notification_title));
        // Injects this class's own fields, which the folder check and the history clearing use.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    @Override
    public void handle(Throwable e) {
        if (new NotFoundApiExceptionPredicate().satisfied(e)
                || new ConflictApiExceptionPredicate().satisfied(e)) {
            // With camera photo upload disabled, a matching error is neither handled nor
            // forwarded.
            if (PreferenceSettingsManager.cameraPhotoUpload()) {
                // handle returns before this check completes, so the notification and the
                // forwarding happen later on the main thread.
                cameraUploadValidator.mobileAutoUploadFolderExists()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(exists -> {
                            if (!exists) {
                                // super.handle checks the upload setting again, so turning upload
                                // off during the check suppresses the notification.
                                super.handle(e);
                                if (!PreferenceSettingsManager.hasLastSuccessfulCameraUploadDate()) {
                                    clearCameraUploadHistory();
                                }
                            } else {
                                handleWithNextHandler(e);
                            }
                        }, error -> handleWithNextHandler(e));
            }
        } else {
            handleWithNextHandler(e);
        }
    }

    /**
     * Deletion runs on an io thread and nothing waits for it to finish.
     */
    private void clearCameraUploadHistory() {
        cameraUploadHistoryRepository.deleteAll()
                .subscribeOn(Schedulers.io())
                .subscribe();
    }
}
