/*
 * Callbacks an upload reports through: per-file success with remote info or failure, overall
 * completion, and auto-upload deactivation.
 */
package com.belnonex.hidrive.core.background.jobs.interfaces;

import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;

public interface UploadJobListener {

    void onAutoUploadDeactivated();

    void onUploadComplete();

    void onUploadFileSuccess(String localPath, RemoteFileInfo remoteFileInfo);

    void onUploadFileFail(String localPath);

}
