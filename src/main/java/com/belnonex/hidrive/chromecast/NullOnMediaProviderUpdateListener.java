/*
 * Do-nothing update listener shared as a single instance, for places that need a listener but
 * should ignore updates.
 */
package com.belnonex.hidrive.chromecast;

import com.belnonex.hidrive.chromecast.provider.MediaProvider;

public class NullOnMediaProviderUpdateListener implements OnMediaProviderUpdateListener {

    public static OnMediaProviderUpdateListener INSTANCE = new NullOnMediaProviderUpdateListener();

    private NullOnMediaProviderUpdateListener() {}

    @Override
    public void onUpdate(MediaProvider mediaProvider) {

    }
}
