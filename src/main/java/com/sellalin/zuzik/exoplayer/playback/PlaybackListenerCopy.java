/*
 * Holds a reference to a PlaybackListener, so a caller can swap its own listener field for another
 * and later restore the held one; the listener object itself is not duplicated.
 */
package com.sellalin.zuzik.exoplayer.playback;

import com.sellalin.zuzik.player.interfaces.PlaybackListener;

public final class PlaybackListenerCopy<SourceInfo> {

    public static PlaybackListenerCopy copy(PlaybackListener playbackListener) {
        return new PlaybackListenerCopy(playbackListener);
    }

    private final PlaybackListener<SourceInfo> playbackListener;

    public PlaybackListener<SourceInfo> getPlaybackListener() {
        return playbackListener;
    }

    private PlaybackListenerCopy(PlaybackListener<SourceInfo> playbackListener) {
        this.playbackListener = playbackListener;
    }
}
