/*
 * Wraps another Playback and will not start it when the injected network availability check fails:
 * it reports a NoInternetConnectionException to the listener and pauses instead. That check runs
 * in init and play, and every other call passes straight to the wrapped playback. The availability
 * field is filled by RoboGuice member injection in the constructor, so it is set before init or
 * play can run.
 */
package com.belnonex.hidrive.player;

import android.content.Context;

import com.sellalin.zuzik.player.interfaces.ParamAction;
import com.sellalin.zuzik.player.interfaces.Playback;
import com.sellalin.zuzik.player.interfaces.PlaybackListener;
import com.sellalin.zuzik.player.interfaces.PlaybackState;
import com.sellalin.zuzik.player.null_object.NullPlaybackListener;
import com.google.inject.Inject;
import com.belnonex.hidrive.core.annotations.availability.Network;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.utils.network.NoInternetConnectionException;

import roboguice.RoboGuice;

/**
 * Checks for internet connection before initializing and starting playback
 */
public class InternetCheckPlayback<SourceInfo> implements Playback<SourceInfo> {

    private final Context context;
    private final Playback<SourceInfo> playback;
    @Inject @Network
    private Availability networkAvailability;
    /**
     * Starts as the null-object listener so the onError calls in init and play work even if no
     * listener was ever set.
     */
    private PlaybackListener<SourceInfo> playbackListener = NullPlaybackListener.getInstance();

    public InternetCheckPlayback(Context context, Playback<SourceInfo> playback) {
        this.context = context;
        this.playback = playback;

        // networkAvailability is not a constructor argument; without this injection init and play
        // would dereference a null field.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    @Override
    public PlaybackState<SourceInfo> getPlaybackState() {
        return playback.getPlaybackState();
    }

    @Override
    public void setPlaybackListener(PlaybackListener<SourceInfo> playbackListener) {
        // A null argument is swapped for the null-object listener in this class only; the wrapped
        // playback is given the argument as it was passed.
        this.playbackListener = playbackListener != null ? playbackListener : NullPlaybackListener.<SourceInfo>getInstance();
        playback.setPlaybackListener(playbackListener);
    }

    @Override
    public void init() {
        // The wrapped playback is initialised whatever the network state, so a later play can
        // still succeed once the network returns.
        playback.init();
        if (!networkAvailability.available()) {
            playbackListener.onError(new NoInternetConnectionException());
            pause();
        }
    }

    @Override
    public void release() {
        playback.release();
    }

    @Override
    public void play() {
        // With no network the wrapped play is never called; the listener gets the error and the
        // wrapped playback is paused.
        if (!networkAvailability.available()) {
            playbackListener.onError(new NoInternetConnectionException());
            pause();
        } else {
            playback.play();
        }
    }

    @Override
    public void pause() {
        playback.pause();
    }

    @Override
    public void stop() {
        playback.stop();
    }

    @Override
    public void seekTo(int position) {
        playback.seekTo(position);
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

    @Override
    public void videoViewSetter(ParamAction videoViewSetter) {
        playback.videoViewSetter(videoViewSetter);
    }
}
