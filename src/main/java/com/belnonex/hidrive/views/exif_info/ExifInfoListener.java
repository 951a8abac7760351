package com.belnonex.hidrive.views.exif_info;

/**
 * Told when the user closes the info panel.
 */
public interface ExifInfoListener {
    void onCloseClicked();
}
