package com.belnonex.hidrive.gallero.upload_bundle_provider;

/**
 * Holds where the document being scanned is uploaded to: set when the scan starts, read and
 * changed on the save screen, read again when the document is uploaded.
 */
public interface GalleroUploadTargetProvider {

    GalleroUploadTarget getUploadTarget();

    void setUploadTarget(GalleroUploadTarget uploadTarget);
}
