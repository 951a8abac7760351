/*
 * Holds one fixed set of playback settings and turns it into a new DefaultMultiplePlayback on each
 * create call, using the Context given at that moment. The inner PlaybackFactory and all the
 * strategies are passed by reference, so every playback built by one factory shares the same
 * objects, along with any state those objects keep. The fields are final, so a playback that needs
 * different starting flags or a different mode needs a separate factory.
 */
package com.sellalin.zuzik.multipleplayer.default_multiple_playback;

import android.content.Context;

import com.sellalin.zuzik.multipleplayer.interfaces.MultiplePlayback;
import com.sellalin.zuzik.multipleplayer.interfaces.MultiplePlaybackErrorStrategy;
import com.sellalin.zuzik.multipleplayer.interfaces.SourceInfoDetermineStrategy;
import com.sellalin.zuzik.multipleplayer.shuffle_strategy.ShuffleStrategy;
import com.sellalin.zuzik.player.interfaces.PlaybackFactory;

/**
 * Builds DefaultMultiplePlaybacks that share the given strategies and start with the given
 * repeat and shuffle flags and mode.
 */
public class DefaultMultiplePlaybackFactory<SourceInfo, Mode> {
    /**
     * Passed unchanged to every playback this factory creates.
     */
    private final PlaybackFactory<SourceInfo, Mode> playbackFactory;
    /**
     * These three strategies fill the next, previous and on-complete slots of the playback
     * constructor, in that order.
     */
    private final SourceInfoDetermineStrategy<SourceInfo> nextSourceInfoDetermineStrategy;
    private final SourceInfoDetermineStrategy<SourceInfo> previousSourceInfoDetermineStrategy;
    private final SourceInfoDetermineStrategy<SourceInfo> onCompleteSourceInfoDetermineStrategy;
    /**
     * Consulted by each created playback when its current source reports an error.
     */
    private final MultiplePlaybackErrorStrategy<SourceInfo, Mode> errorStrategy;
    /**
     * Starting values only; the MultiplePlayback interface has calls that change these flags on a
     * created playback.
     */
    private final boolean repeatSingle;
    private final boolean shuffle;
    /**
     * Passed on even when shuffle is false, so a playback can start shuffling later.
     */
    private final ShuffleStrategy<SourceInfo> shuffleStrategy;
    /**
     * The mode each created playback starts in.
     */
    private final Mode defaultMode;

    public DefaultMultiplePlaybackFactory(PlaybackFactory<SourceInfo, Mode> playbackFactory,
                                          SourceInfoDetermineStrategy<SourceInfo> nextSourceInfoDetermineStrategy,
                                          SourceInfoDetermineStrategy<SourceInfo> previousSourceInfoDetermineStrategy,
                                          SourceInfoDetermineStrategy<SourceInfo> onCompleteSourceInfoDetermineStrategy,
                                          MultiplePlaybackErrorStrategy<SourceInfo, Mode> errorStrategy,
                                          boolean repeatSingle,
                                          boolean shuffle,
                                          ShuffleStrategy<SourceInfo> shuffleStrategy,
                                          Mode defaultMode) {
        this.playbackFactory = playbackFactory;
        this.nextSourceInfoDetermineStrategy = nextSourceInfoDetermineStrategy;
        this.previousSourceInfoDetermineStrategy = previousSourceInfoDetermineStrategy;
        this.onCompleteSourceInfoDetermineStrategy = onCompleteSourceInfoDetermineStrategy;
        this.errorStrategy = errorStrategy;
        this.repeatSingle = repeatSingle;
        this.shuffle = shuffle;
        this.shuffleStrategy = shuffleStrategy;
        this.defaultMode = defaultMode;
    }

    /**
     * Each call builds a separate playback with its own Context; nothing is cached here.
     */
    public MultiplePlayback<SourceInfo, Mode> create(Context context) {
        // The playback constructor takes shuffle before repeatSingle, the reverse of this
        // factory's constructor. Both are boolean, so swapping them here would compile and
        // silently exchange the two flags.
        return new DefaultMultiplePlayback<>(context, playbackFactory,
                nextSourceInfoDetermineStrategy, previousSourceInfoDetermineStrategy, onCompleteSourceInfoDetermineStrategy,
                errorStrategy, shuffle, repeatSingle, shuffleStrategy, defaultMode);
    }
}
