/*
 * Player lifecycle states; DelayedInitializationPlayback treats NONE as not yet initialized.
 */
package com.sellalin.zuzik.player.interfaces;

public enum State {
    IDLE, PREPARING, PLAYING, PAUSED, COMPLETED, NONE
}
