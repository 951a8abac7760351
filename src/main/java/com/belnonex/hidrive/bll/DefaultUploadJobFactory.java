package com.belnonex.hidrive.bll;

import android.content.Context;
import android.net.Uri;

import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.background.jobs.interfaces.UploadJobListener;
import com.belnonex.hidrive.upload.BackgroundJobFactory;
import com.belnonex.hidrive.upload.JobType;

/**
 * Uploads a file of the device into a folder of the user's own storage, replacing a file of the
 * same name there (Upload has asked the user about every clash before).
 */
public class DefaultUploadJobFactory implements UploadJobFactory {

    private final Context context;

    public DefaultUploadJobFactory(Context context) {
        this.context = context;
    }

    @Override
    public BaseBackgroundJob create(String itemId, Uri selectedUri, String parentDirPath, UploadJobListener createUploadJobListener) {
        return BackgroundJobFactory.getInstance().createUploadJobWithOverwrite(context,
                itemId, selectedUri, parentDirPath, createUploadJobListener, JobType.DEFAULT);
    }
}
