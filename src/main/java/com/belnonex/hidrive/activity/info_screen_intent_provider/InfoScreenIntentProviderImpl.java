package com.belnonex.hidrive.activity.info_screen_intent_provider;

import android.content.Context;
import android.content.Intent;

import com.belnonex.hidrive.activity.welcome.WelcomeActivity;

/**
 * Opens the welcome activity as the info screen by returning the intent that WelcomeActivity
 * builds for the given context.
 */
public class InfoScreenIntentProviderImpl implements InfoScreenIntentProvider {
    @Override
    public Intent provide(Context context) {
        return WelcomeActivity.createIntent(context);
    }
}
