/*
 * Maps each kind of player error to one of the app's string resources. Each text is read from the
 * given context when it is asked for, so it follows that context's current resources.
 */
package com.belnonex.hidrive.views.player.message;

import android.content.Context;

import com.belnonex.hidrive.R;
import com.sellalin.zuzik.player.interfaces.PlayerExceptionMessageProvider;

/**
 * The app's texts for the player's errors; an error of no known kind gets the general failure
 * text.
 */
public class HiDrivePlayerExceptionMessageProvider implements PlayerExceptionMessageProvider {

    /**
     * Held for the provider's lifetime; getString is called on it for every message.
     */
    private final Context context;

    public HiDrivePlayerExceptionMessageProvider(Context context) {
        this.context = context;
    }

    @Override
    public String audioFocusLostExceptionMessage() {
        return context.getString(R.string.player_error_audio_focus_lost);
    }

    @Override
    public String failRequestAudioFocusExceptionMessage() {
        return context.getString(R.string.player_error_audio_focus_request_failed);
    }

    @Override
    public String playerInitializeExceptionMessage() {
        return context.getString(R.string.player_error_initialization);
    }

    @Override
    public String unknownExceptionMessage() {
        return context.getString(R.string.fail);
    }

    @Override
    public String fakeExceptionMessage() {
        return context.getString(R.string.player_error_simulated);
    }

    @Override
    public String sourceNotFoundExceptionMessage() {
        return context.getString(R.string.player_error_source_not_found);
    }
}
