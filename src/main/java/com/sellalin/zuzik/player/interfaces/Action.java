/*
 * Parameterless callback; PlaybackBroadcastReceiver runs one to pause playback.
 */
package com.sellalin.zuzik.player.interfaces;

public interface Action {
    void execute();
}
