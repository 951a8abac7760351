/*
 * The control surface of a player for several sources. Callers drive it through transport calls,
 * source choice, repeat and shuffle toggles and mode switches, and follow its progress by reading
 * a MultiplePlaybackState snapshot or through a MultiplePlaybackListener.
 */
package com.sellalin.zuzik.multipleplayer.interfaces;

import com.sellalin.zuzik.player.interfaces.ParamAction;
import com.sellalin.zuzik.player.interfaces.VideoViewSetter;

import java.util.List;

/**
 * Plays a list of sources one at a time, in order or shuffled, in one of the modes.
 */
public interface MultiplePlayback<SourceInfo, Mode> {

    MultiplePlaybackState<SourceInfo, Mode> getMultiplePlaybackState();

    void videoViewSetter(ParamAction<VideoViewSetter> videoViewSetterParamAction);

    void setMultiplePlaybackListener(MultiplePlaybackListener<SourceInfo, Mode> listener);

    void release();

    void play();

    void pause();

    void stop();

    void seekTo(int positionInMilliseconds);

    void repeatSingle();

    void doNotRepeatSingle();

    void shuffle();

    void doNotShuffle();

    void simulateError();

    void switchToMode(Mode mode);

    /**
     * Takes the new list together with a release strategy for the sources.
     */
    void setSourceInfos(List<SourceInfo> sourceInfos, SourceInfoReleaseStrategy<SourceInfo> releaseStrategy);

    /**
     * Plays a given source directly, as opposed to stepping with next or previous.
     */
    void playSourceInfo(SourceInfo sourceInfo);

    void playNextSourceInfo();

    void playPreviousSourceInfo();
}
