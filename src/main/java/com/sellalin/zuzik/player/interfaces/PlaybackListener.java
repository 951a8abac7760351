/*
 * Receives state snapshots and errors from a Playback.
 */
package com.sellalin.zuzik.player.interfaces;

public interface PlaybackListener<SourceInfo> {
    void onUpdate(PlaybackState<SourceInfo> playbackState);
    void onError(Throwable throwable);
}
