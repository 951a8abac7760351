/*
 * Shows or reloads an image via a preview callback and reports whether it loaded.
 */
package com.belnonex.hidrive.core.activity.pictureviewer.interfaces;

public interface LoadablePictureView {
    void showImage(ILoadablePicturePreview callBack);
    void reloadImage(ILoadablePicturePreview callBack);
    boolean isImageWasLoaded();
}
