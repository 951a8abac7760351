package com.belnonex.hidrive.chromecast;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Loads the preview picture sent along with a cast media item. Called off the main thread.
 */
public interface PreviewBitmapDownloadStrategy {
    Bitmap loadPreviewBitmap(String url, Context context);
}
