/*
 * Callback raised once all uploads have finished.
 */
package com.belnonex.hidrive.views.upload;

public interface UploadFinishListener {

    void onAllUploadsFinished();
}
