package com.belnonex.hidrive.views.player.view;

/**
 * Told what the user did with the controls of a player.
 */
public interface PlayerControlViewListener {
    void onPreviousClicked();

    void onNextClicked();

    void onPlayClicked();

    void onPauseClicked();

    void onProgressStopTrackingTouch();

    void onProgressChangedByUser(int target);

    void onRepeatClicked();

    void onDoNotRepeatClicked();

    void onShuffleClicked();

    void onDoNotShuffleClicked();
}
