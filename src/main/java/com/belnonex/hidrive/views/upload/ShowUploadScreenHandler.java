/*
 * Single callback through which a component asks its host to open the upload screen.
 */
package com.belnonex.hidrive.views.upload;

public interface ShowUploadScreenHandler {
    void showUploadScreen();
}
