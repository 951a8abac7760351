/*
 * Wraps another Playback and holds back its init until play is first called, then waits a fixed
 * delay before initializing and starting it. Most calls pass straight through. Play, pause, stop
 * and release share one Handler, and every call except play's delayed start cancels any start
 * still pending. The listener is kept here as well as handed down, so init can report the current
 * state without touching the wrapped playback.
 */
package com.sellalin.zuzik.player.playback;

import android.os.Handler;

import com.sellalin.zuzik.player.interfaces.ParamAction;
import com.sellalin.zuzik.player.interfaces.Playback;
import com.sellalin.zuzik.player.interfaces.PlaybackListener;
import com.sellalin.zuzik.player.interfaces.PlaybackState;
import com.sellalin.zuzik.player.interfaces.State;
import com.sellalin.zuzik.player.interfaces.VideoViewSetter;
import com.sellalin.zuzik.player.null_object.NullPlaybackListener;

public class DelayedInitializationPlayback<SourceInfo> implements Playback<SourceInfo> {

    private final Playback<SourceInfo> playback;
    private final int delayInMilliseconds;

    /**
     * Created with no Looper argument, so it binds to the constructing thread's Looper, and the
     * delayed start runs on that thread.
     */
    private final Handler delayHandler = new Handler();

    private PlaybackListener<SourceInfo> playbackListener = NullPlaybackListener.getInstance();

    public DelayedInitializationPlayback(Playback<SourceInfo> playback, int delayInMilliseconds) {
        this.playback = playback;
        this.delayInMilliseconds = delayInMilliseconds;
    }


    @Override
    public PlaybackState<SourceInfo> getPlaybackState() {
        return playback.getPlaybackState();
    }

    @Override
    public void videoViewSetter(ParamAction<VideoViewSetter> setter) {
        playback.videoViewSetter(setter);
    }

    @Override
    public void setPlaybackListener(PlaybackListener<SourceInfo> playbackListener) {
        // Only the local copy gets the null-object fallback; the wrapped playback receives the
        // argument as given.
        this.playbackListener = (playbackListener != null) ? playbackListener : NullPlaybackListener.<SourceInfo>getInstance();
        playback.setPlaybackListener(playbackListener);
    }

    @Override
    public void init() {
        // Only reports state here; the real init happens in the delayed start inside play.
        playbackListener.onUpdate(getPlaybackState());
    }

    @Override
    public void release() {
        delayHandler.removeCallbacksAndMessages(null);
        playback.release();
    }

    @Override
    public void play() {
        // NONE means the wrapped playback is not initialized yet. With a 500 ms delay, two play
        // calls 200 ms apart cancel the first pending start, so init and play run once, 500 ms
        // after the second call.
        if(getPlaybackState().state == State.NONE) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the state may have changed during the delay.
                    if(getPlaybackState().state == State.NONE) {
                        playback.init();
                        playback.play();
                    }
                }
            }, delayInMilliseconds);
        } else {
            playback.play();
        }
    }

    @Override
    public void pause() {
        delayHandler.removeCallbacksAndMessages(null);
        playback.pause();
    }

    @Override
    public void stop() {
        delayHandler.removeCallbacksAndMessages(null);
        playback.stop();
    }

    @Override
    public void seekTo(int seconds) {
        playback.seekTo(seconds);
    }

    @Override
    public void repeat() {
        playback.repeat();
    }

    @Override
    public void doNotRepeat() {
        playback.doNotRepeat();
    }

    @Override
    public void simulateError() {
        playback.simulateError();
    }
}
