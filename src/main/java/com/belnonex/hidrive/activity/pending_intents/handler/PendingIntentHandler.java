/*
 * Contract for code that reacts to an incoming intent, returning true once it has handled it.
 */
package com.belnonex.hidrive.activity.pending_intents.handler;

import android.content.Intent;

public interface PendingIntentHandler {
    boolean handle(Intent intent);
}
