/*
 * Operations for showing a gallery image in a preview, reloading it for a callback, and cancelling
 * pending loading work.
 */
package com.belnonex.hidrive.core.activity.pictureviewer.loadablepreview;

import com.belnonex.hidrive.core.activity.pictureviewer.interfaces.ILoadablePicturePreview;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;

public interface ILoadablePicturePreviewPresenter {
    void showImage(ILoadablePicturePreview callBack, IGalleryInfo imageFile);
    void reloadImage(ILoadablePicturePreview callBack);
    void clear();
}
