package com.belnonex.hidrive.chromecast;

import com.belnonex.hidrive.chromecast.provider.MediaProvider;

/**
 * Told which media provider the cast session is loading.
 */
public interface OnMediaProviderUpdateListener {
    void onUpdate(MediaProvider mediaProvider);
}
