/*
 * UploadJobListener that ignores all four upload events, for callers that must supply a listener
 * but need no notifications.
 */
package com.belnonex.hidrive.core.background.jobs.interfaces;

import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;

public class NullUploadJobListener implements UploadJobListener {

    /**
     * The private constructor leaves INSTANCE as the only object, and with no state one shared
     * object serves every caller.
     */
    public static final UploadJobListener INSTANCE = new NullUploadJobListener();

    private NullUploadJobListener() {
    }

    @Override
    public void onAutoUploadDeactivated() {

    }

    @Override
    public void onUploadComplete() {

    }

    @Override
    public void onUploadFileSuccess(String localPath, RemoteFileInfo remoteFileInfo) {

    }

    @Override
    public void onUploadFileFail(String localPath) {

    }

}
