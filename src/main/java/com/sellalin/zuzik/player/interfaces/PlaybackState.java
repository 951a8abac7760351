package com.sellalin.zuzik.player.interfaces;

import com.fernandocejas.arrow.optional.Optional;

/**
 * A snapshot of one playback: its state, position and duration in milliseconds (the duration is
 * absent until known), whether it repeats, its source and the size of its video, if any.
 */
public class PlaybackState<SourceInfo> {
    public final State state;
    public final int currentTimeInMilliseconds;
    public final Optional<Integer> maxTimeInMilliseconds;
    public final boolean repeat;
    public final SourceInfo sourceInfo;
    public final Optional<VideoSize> videoSize;

    public PlaybackState(State state,
                         int currentTimeInMilliseconds,
                         Optional<Integer> maxTimeInMilliseconds,
                         boolean repeat,
                         SourceInfo sourceInfo,
                         Optional<VideoSize> videoSize) {
        this.state = state;
        this.currentTimeInMilliseconds = currentTimeInMilliseconds;
        this.maxTimeInMilliseconds = maxTimeInMilliseconds;
        this.repeat = repeat;
        this.sourceInfo = sourceInfo;
        this.videoSize = videoSize;
    }
}
