/*
 * Job-dispatcher service that runs one automatic camera-upload pass. On an IO thread it checks
 * whether the mobile auto-upload folder exists and, if it does, runs the local images uploader. It
 * then reports the job finished without asking for a retry.
 */
package com.belnonex.hidrive.background.firebase_dispatcher;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.google.inject.Inject;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.cameraupload.base.CameraUploadValidator;
import com.belnonex.hidrive.cameraupload.base.MobileLocalImagesUploader;

import io.reactivex.schedulers.Schedulers;

import roboguice.RoboGuice;

public class AutomaticUploadTaskService extends JobService {

    public static final String AUTOMATIC_UPLOAD_TASK_SERVICE_PERIODIC_TAG = "AUTOMATIC_UPLOAD_TASK_SERVICE_PERIODIC_TAG";
    public static final String AUTOMATIC_UPLOAD_TASK_SERVICE_ONE_OFF_TAG = "AUTOMATIC_UPLOAD_TASK_SERVICE_ONE_OFF_TAG";
    @Inject
    CameraUploadValidator cameraUploadValidator;

    /**
     * Injection happens in the constructor, through the application context, so
     * cameraUploadValidator is set before onStartJob runs.
     */
    public AutomaticUploadTaskService() {
        RoboGuice.getInjector(AppContextWrapper.create().getContext()).injectMembersWithoutViews(this);
    }

    @Override
    public boolean onStartJob(final JobParameters job) {
        cameraUploadValidator
            .mobileAutoUploadFolderExists()
            .onErrorReturnItem(false)
            .subscribeOn(Schedulers.io())
            .subscribe(mobileAutoUploadFolderExists -> {
                if (mobileAutoUploadFolderExists) {
                    MobileLocalImagesUploader.getInstance().run();
                }
                // Called once the check above and any upload have run.
                jobFinished(job, false); //means that the work is done and needs no retry
            });

        // Returning true tells the dispatcher that work continues on another thread until
        // jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return true; //means that the job should be retried later
    }
}
