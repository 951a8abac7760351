/*
 * Supplies audio providers through the MediaProviderFactory interface, so callers get one without
 * naming the concrete class.
 */
package com.belnonex.hidrive.chromecast.provider;

import android.graphics.Bitmap;

import com.belnonex.hidrive.chromecast.MediaProviderFactory;
import com.belnonex.hidrive.player.TitleFactory;

public class AudioProviderFactory implements MediaProviderFactory {

    @Override
    public MediaProvider createProvider(String baseUrl, TitleFactory titleFactory, Bitmap previewBitmap) {
        // Each call builds a new instance from the given arguments.
        return new AudioProvider(baseUrl, titleFactory, previewBitmap);
    }
}
