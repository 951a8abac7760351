/*
 * Null-object provider shared through `INSTANCE`. All three methods return null, so callers must
 * handle null media info, source type and bitmap.
 */
package com.belnonex.hidrive.chromecast.provider;

import android.graphics.Bitmap;

import com.google.android.gms.cast.MediaInfo;

public class NullMediaProvider implements MediaProvider {

    public static NullMediaProvider INSTANCE = new NullMediaProvider();

    private NullMediaProvider() {
    }

    @Override
    public MediaInfo getMediaInfo() {
        return null;
    }

    @Override
    public SourceType getSourceType() {
        return null;
    }

    @Override
    public Bitmap getBitmap() {
        return null;
    }
}
