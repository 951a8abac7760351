package com.belnonex.hidrive.core.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the login page when the user unlocks the screen (ACTION_USER_PRESENT), since the page
 * may have gone stale while the device was locked.
 */
public class ScreenUnlockReceiver extends BroadcastReceiver {
    private final LoginViewImpl loginView;

    public ScreenUnlockReceiver(LoginViewImpl loginView) {
        this.loginView = loginView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            loginView.reload();
        }
    }
}
