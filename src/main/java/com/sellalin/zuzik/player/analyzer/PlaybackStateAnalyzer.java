/*
 * Maps the state of one PlaybackState snapshot, read anew on each call, to whether a play control
 * and a pause control should be offered.
 */
package com.sellalin.zuzik.player.analyzer;

import com.sellalin.zuzik.player.interfaces.PlaybackState;
import com.sellalin.zuzik.player.interfaces.State;

/**
 * Tells which of play and pause a control should offer for a playback state.
 */
public class PlaybackStateAnalyzer {
    private final PlaybackState<?> playbackState;

    public PlaybackStateAnalyzer(PlaybackState<?> playbackState) {
        this.playbackState = playbackState;
    }

    public boolean playAvailable() {
        final State state = playbackState.state;
        return state == State.IDLE || state == State.PAUSED || state == State.COMPLETED || state == State.NONE;
    }

    public boolean pauseAvailable() {
        final State state = playbackState.state;
        // PREPARING counts as playing, so pause is offered while a source is still loading.
        return state == State.PLAYING || state == State.PREPARING;
    }
}
