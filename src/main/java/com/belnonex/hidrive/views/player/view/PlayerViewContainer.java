package com.belnonex.hidrive.views.player.view;

/**
 * The activity that shows a player view; told when the player view wants to be closed.
 */
public interface PlayerViewContainer {
    void onPlayerViewClose();
}
