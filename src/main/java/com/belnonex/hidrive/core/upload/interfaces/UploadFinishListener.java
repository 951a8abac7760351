/*
 * Argument-less callback signalling that all uploads have finished.
 */
package com.belnonex.hidrive.core.upload.interfaces;

public interface UploadFinishListener {
    void onAllUploadsFinished();
}
