/*
 * Callbacks for a pausing upload: success with remote info, failure with bytes sent, progress.
 */
package com.belnonex.hidrive.api.bll.pause_uploading;

import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;

public interface PausingUploaderListener {

    void onSuccess(RemoteFileInfo fileInfo);

    void onFail(Throwable error, long bytesUploaded);

    void onProgress(long totalBytes, long bytesUploaded);
}
