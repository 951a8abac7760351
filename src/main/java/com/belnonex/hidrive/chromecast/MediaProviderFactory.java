package com.belnonex.hidrive.chromecast;

import android.graphics.Bitmap;

import com.belnonex.hidrive.chromecast.provider.MediaProvider;
import com.belnonex.hidrive.player.TitleFactory;

/**
 * Builds the provider that describes one media item to the cast receiver.
 */
public interface MediaProviderFactory {
    MediaProvider createProvider(String baseUrl, TitleFactory titleFactory, Bitmap previewBitmap);
}
