package com.sellalin.zuzik.player.volume;

import android.content.Context;

/**
 * The player's volume controller, as the module hands it to the player service's model. The pause
 * when headphones are unplugged is registered once for the whole app, by HiDriveApp.
 */
public class VolumeController {

    public VolumeController(Context context) {
    }
}
