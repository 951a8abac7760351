/*
 * Turns audio player control presses into tracking events. Only play and pause reach the tracker
 * passed in at construction, each as a fresh event object sent through trackDetailEvent. Every
 * other control callback has an empty body, so those presses are not tracked.
 */
package com.belnonex.hidrive.tracking.audio_player;

import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.views.player.view.PlayerControlViewListener;

public class AudioPlayerEventTrackerPlayerControlViewListener implements PlayerControlViewListener {

    private final AudioPlayerEventTracker eventTracker;

    /**
     * The tracker is stored once and shared by both tracked callbacks. A null tracker only fails
     * at the first play or pause press.
     */
    public AudioPlayerEventTrackerPlayerControlViewListener(AudioPlayerEventTracker eventTracker) {
        this.eventTracker = eventTracker;
    }

    @Override
    public void onPreviousClicked() {
    }

    @Override
    public void onNextClicked() {
    }

    @Override
    public void onPlayClicked() {
        eventTracker.trackDetailEvent(new TrackingEvent.PLAY());
    }

    @Override
    public void onPauseClicked() {
        eventTracker.trackDetailEvent(new TrackingEvent.PAUSE());
    }

    @Override
    public void onProgressStopTrackingTouch() {
    }

    @Override
    public void onProgressChangedByUser(int target) {
    }

    @Override
    public void onRepeatClicked() {
    }

    @Override
    public void onDoNotRepeatClicked() {
    }

    @Override
    public void onShuffleClicked() {
    }

    @Override
    public void onDoNotShuffleClicked() {
    }
}
