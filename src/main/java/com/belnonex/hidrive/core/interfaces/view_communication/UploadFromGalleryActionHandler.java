/*
 * Declares one no-argument callback, handleActionUploadFromGallery, for implementers.
 */
package com.belnonex.hidrive.core.interfaces.view_communication;

public interface UploadFromGalleryActionHandler {
    void handleActionUploadFromGallery();
}
