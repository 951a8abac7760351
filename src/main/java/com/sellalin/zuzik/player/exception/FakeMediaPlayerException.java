/*
 * Checked error with a fixed message; ExceptionToMessageTransformation maps it to its own message.
 */
package com.sellalin.zuzik.player.exception;

public class FakeMediaPlayerException extends Exception {

    public FakeMediaPlayerException() {
        super("Fake media player exception");
    }
}
