/*
 * Base activity that runs the logout flow when a local broadcast with the force-logout action
 * arrives, but only while the activity is resumed. onResume starts an error-tracking session and
 * registers the receiver, and onPause stops the session and unregisters the same receiver. A
 * broadcast sent while the activity is paused is not seen here. Subclasses decide through
 * canLogout whether the logout actually runs.
 */
package com.belnonex.hidrive.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.inject.Inject;
import com.belnonex.hidrive.activity.RoboFragmentActivity;
import com.belnonex.hidrive.bll.LogOut;
import com.belnonex.hidrive.core.app.ContextWrapper;
import com.belnonex.hidrive.tracking.error_tracker.ErrorTracker;

import roboguice.RoboGuice;

public abstract class ForceLogoutSupportActivity extends RoboFragmentActivity {
    public static final String FORCE_LOGOUT_EVENT = "force-logout-event";

    @Inject
    private ErrorTracker errorTracker;

    @Inject
    private ContextWrapper contextWrapper;

    /**
     * One receiver object per activity, so the unregister call in onPause removes exactly what
     * onResume registered.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ForceLogoutSupportActivity.this.onLogout();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        errorTracker.startSession(this);
        LocalBroadcastManager.getInstance(contextWrapper.getContext()).
                registerReceiver(broadcastReceiver, new IntentFilter(FORCE_LOGOUT_EVENT));
    }

    @Override
    protected void onPause() {
        super.onPause();
        errorTracker.stopSession(this);
        LocalBroadcastManager.getInstance(contextWrapper.getContext()).unregisterReceiver(broadcastReceiver);
    }

    public void onLogout() {
        if (canLogout()) {
            LogOut.from(this).logout();
        }
    }

    protected abstract boolean canLogout();

    /**
     * Resolves from the application-wide injector rather than from this activity's own context.
     */
    protected <T> T getInstance(Class<T> clazz) {
        return RoboGuice.getInjector(getApplicationContext()).getInstance(clazz);
    }
}
