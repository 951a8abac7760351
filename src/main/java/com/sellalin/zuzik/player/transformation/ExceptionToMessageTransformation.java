/*
 * Turns a throwable into user-facing text by testing its type against known player exceptions in a
 * fixed order and asking the provider for the matching message. Anything else, including null,
 * gets the unknown-error message.
 */
package com.sellalin.zuzik.player.transformation;

import com.sellalin.zuzik.player.exception.AudioFocusLostException;
import com.sellalin.zuzik.player.exception.FailRequestAudioFocusException;
import com.sellalin.zuzik.player.exception.FakeMediaPlayerException;
import com.sellalin.zuzik.player.exception.PlayerInitializeException;
import com.sellalin.zuzik.player.exception.SourceException;
import com.sellalin.zuzik.player.interfaces.PlayerExceptionMessageProvider;
import com.sellalin.zuzik.player.interfaces.Transformation;

public class ExceptionToMessageTransformation implements Transformation<Throwable, String>{

    private final PlayerExceptionMessageProvider provider;

    public ExceptionToMessageTransformation(PlayerExceptionMessageProvider provider) {
        this.provider = provider;
    }

    @Override
    public String transform(Throwable throwable) {
        // These are instanceof checks, so subclasses match as well, and the first branch that
        // matches decides the result.
        if(throwable instanceof PlayerInitializeException) {
            return provider.playerInitializeExceptionMessage();
        } else if(throwable instanceof FailRequestAudioFocusException) {
            return provider.failRequestAudioFocusExceptionMessage();
        } else if(throwable instanceof AudioFocusLostException) {
            return provider.audioFocusLostExceptionMessage();
        } else if(throwable instanceof FakeMediaPlayerException) {
            return provider.fakeExceptionMessage();
        } else if(throwable instanceof SourceException) {
            return provider.sourceNotFoundExceptionMessage();
        }
        // Also reached for MediaPlayerStateException and for any unchecked error not listed above.
        return provider.unknownExceptionMessage();
    }
}
