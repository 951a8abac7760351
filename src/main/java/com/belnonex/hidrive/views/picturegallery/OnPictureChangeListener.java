package com.belnonex.hidrive.views.picturegallery;

/**
 * Told when the picture viewer moves to another picture.
 */
public interface OnPictureChangeListener {
    void onPictureChange();
}
