/*
 * Callback told which gallery item a preview has just displayed.
 */
package com.belnonex.hidrive.core.activity.pictureviewer.interfaces;

import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;

public interface ILoadablePicturePreview {
    void imageWasSet(IGalleryInfo imageFile);
}
