/*
 * Checked error with a fixed message saying the media player entered an error state.
 */
package com.sellalin.zuzik.player.exception;

public class MediaPlayerStateException extends Exception {
    public MediaPlayerStateException() {
        super("Media player set to error state");
    }
}
