package com.sellalin.zuzik.player.volume;

import android.app.Activity;
import android.media.AudioManager;

/**
 * Volume settings of the player's screens.
 */
public class Volume {

    /**
     * While the activity is in front, its volume keys change the music stream the player uses.
     */
    public void useVolumeKeysToControlPlaybackVolume(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}
