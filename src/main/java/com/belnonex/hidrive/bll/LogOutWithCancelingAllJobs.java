package com.belnonex.hidrive.bll;

import android.app.Activity;

import com.google.inject.Inject;
import com.belnonex.hidrive.background.firebase_dispatcher.AutomaticUploadTaskServiceManager;
import com.syvera.automatic_backup.tasks_service.AutomaticBackupScheduler;

import roboguice.RoboGuice;

/**
 * The logout of the navigation panel: cancels the scheduled camera-upload and automatic-backup
 * jobs, so none runs for a signed-out user, then logs out with LogOut. Create one per logout with
 * from(activity).
 */
public class LogOutWithCancelingAllJobs {

    private final Activity activity;

    @Inject
    private AutomaticUploadTaskServiceManager automaticUploadTaskServiceManager;

    @Inject
    private AutomaticBackupScheduler automaticBackupScheduler;

    private LogOutWithCancelingAllJobs(Activity activity) {
        this.activity = activity;
        RoboGuice.getInjector(activity).injectMembersWithoutViews(this);
    }

    public static LogOutWithCancelingAllJobs from(Activity activity) {
        return new LogOutWithCancelingAllJobs(activity);
    }

    public void logout() {
        automaticUploadTaskServiceManager.cancelAutomaticUploadJobTask();
        automaticBackupScheduler.cancelAutomaticBackupScheduling();
        LogOut.from(activity).logout();
    }
}
