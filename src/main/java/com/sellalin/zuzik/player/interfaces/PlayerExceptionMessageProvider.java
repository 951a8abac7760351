/*
 * Supplies user-facing text for each kind of player error; ExceptionToMessageTransformation
 * chooses which method to call for a given throwable.
 */
package com.sellalin.zuzik.player.interfaces;

public interface PlayerExceptionMessageProvider {
    String audioFocusLostExceptionMessage();
    String failRequestAudioFocusExceptionMessage();
    String playerInitializeExceptionMessage();
    String unknownExceptionMessage();
    String fakeExceptionMessage();
    String sourceNotFoundExceptionMessage();

}
