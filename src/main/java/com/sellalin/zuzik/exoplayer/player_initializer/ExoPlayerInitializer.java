/*
 * Contract for preparing an ExoPlayer with its media source, which may fail with
 * PlayerInitializeException, and for supplying the matching DeviceSleep.
 */
package com.sellalin.zuzik.exoplayer.player_initializer;

import android.content.Context;

import com.sellalin.zuzik.player.device_sleep.DeviceSleep;
import com.sellalin.zuzik.player.exception.PlayerInitializeException;
import com.google.android.exoplayer2.ExoPlayer;

public interface ExoPlayerInitializer {

    void initializePlayerWithSource(Context context, ExoPlayer exoPlayer) throws PlayerInitializeException;
    DeviceSleep createDeviceSleep(Context context);
}
