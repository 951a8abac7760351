/*
 * Control surface of one player for a source described by SourceInfo: lifecycle, transport,
 * seeking in seconds, repeat mode, injected errors, and state reporting to a listener.
 */
package com.sellalin.zuzik.player.interfaces;

public interface Playback<SourceInfo> {

    PlaybackState<SourceInfo> getPlaybackState();

    void videoViewSetter(ParamAction<VideoViewSetter> setter);

    void setPlaybackListener(PlaybackListener<SourceInfo> listener);

    void init();

    void release();

    void play();

    void pause();

    void stop();

    void seekTo(int seconds);

    void repeat();

    void doNotRepeat();

    void simulateError();

}
