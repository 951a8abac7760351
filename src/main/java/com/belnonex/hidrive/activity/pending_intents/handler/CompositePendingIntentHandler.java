/*
 * Combines several handlers into one chain: handle offers the intent to each in constructor
 * argument order and stops at the first that returns true. It returns false if none claims the
 * intent or no handlers were given.
 */
package com.belnonex.hidrive.activity.pending_intents.handler;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompositePendingIntentHandler implements PendingIntentHandler {

    private List<PendingIntentHandler> pendingIntentHandlers = new ArrayList<>();

    public CompositePendingIntentHandler(PendingIntentHandler... variableArgs) {
        this.pendingIntentHandlers = Arrays.asList(variableArgs);
    }

    @Override
    public boolean handle(Intent intent) {
        for (PendingIntentHandler handler : pendingIntentHandlers) {
            // Order matters, because a later handler never sees an intent that an earlier one
            // claimed.
            if (handler.handle(intent)) {
                return true;
            }
        }

        return false;
    }
}
