/*
 * Callbacks for a video view: show a title, receive a decoded cover bitmap for a file, and start
 * or stop a progress indicator.
 */
package com.belnonex.hidrive.views.player.view;

import android.graphics.Bitmap;

import com.belnonex.hidrive.core.api.dal.FileInfo;

public interface ChromecastVideoView {
    void showTitle(String title);
    void onVideoCoverLoaded(FileInfo fileInfo, Bitmap decodeResult);
    void showProgress();
    void stopProgress();
}
