package com.belnonex.hidrive.activity.info_screen_intent_provider;

import android.content.Context;
import android.content.Intent;

/**
 * Gives the intent of the screen shown to a user who is not logged in.
 */
public interface InfoScreenIntentProvider {

    Intent provide(Context context);
}
