package com.belnonex.hidrive.views.picturegallery;

import com.belnonex.hidrive.api.dal.ExifMetaData;

/**
 * Interface definition for callbacks with EXIF metadata of the particular picture.
 */
public interface ExifInfoCallback {
    /**
     * Callback when loading EXIF metadata success
     * @param exifMetaData EXIF metadata
     */
    void onLoadSuccess(ExifMetaData exifMetaData);

    /**
     * Callback when EXIF metadata loading was unsuccessful
     * @param error error message
     */
    void onLoadFail(String error);
}
