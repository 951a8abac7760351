/*
 * Callback notified when the audio player has been closed.
 */
package com.belnonex.hidrive.core.mvp.audioplayer.interfaces;

public interface PlayerCloseListener {
    void onPlayerClosed();
}
