/*
 * Describes one castable media item: its cast MediaInfo, its source kind and an attached bitmap.
 */
package com.belnonex.hidrive.chromecast.provider;

import android.graphics.Bitmap;

import com.google.android.gms.cast.MediaInfo;

public interface MediaProvider {

    MediaInfo getMediaInfo();

    SourceType getSourceType();

    Bitmap getBitmap();

    enum SourceType {
        NONE,
        AUDIO,
        VIDEO,
        IMAGE
    }

}
