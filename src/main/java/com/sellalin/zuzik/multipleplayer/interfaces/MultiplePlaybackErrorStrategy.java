package com.sellalin.zuzik.multipleplayer.interfaces;

/**
 * Decides whether an error of the current source moves playback on to the next source.
 */
public interface MultiplePlaybackErrorStrategy<SourceInfo, Mode> {
    boolean switchToNextSource(Throwable error, MultiplePlaybackState<SourceInfo, Mode> state);
}
