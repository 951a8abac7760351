/*
 * Callbacks through which a toolbar cast button reports being laid out and configuration changes.
 */
package com.belnonex.hidrive.chromecast.toolbar;

import android.app.Activity;

import androidx.mediarouter.app.MediaRouteButton;

public interface ChromecastToolbarItemModel {
    void onViewDisplayed(Activity activity, MediaRouteButton mediaRouteButton);

    void configurationChanged();
}
