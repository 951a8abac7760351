package com.belnonex.hidrive.gallero.upload_bundle_provider;

import com.google.inject.Singleton;

/**
 * Keeps the upload target in memory; one instance is shared by the scan flow's screens.
 */
@Singleton
public class GalleroUploadTargetProviderImpl implements GalleroUploadTargetProvider {

    private volatile GalleroUploadTarget uploadTarget;

    /**
     * Throws IllegalStateException before a scan has set a target.
     */
    @Override
    public GalleroUploadTarget getUploadTarget() {
        GalleroUploadTarget target = uploadTarget;
        if (target == null) {
            throw new IllegalStateException("No upload target has been set for the scan");
        }
        return target;
    }

    @Override
    public void setUploadTarget(GalleroUploadTarget uploadTarget) {
        this.uploadTarget = uploadTarget;
    }
}
