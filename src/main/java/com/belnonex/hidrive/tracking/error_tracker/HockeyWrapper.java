/*
 * Reports crashes through HockeyApp only when a stored error-report preference allows it.
 * startSession reads that preference and registers the crash manager with a server URL and app id
 * taken from string resources. setEnabled and setDisabled do nothing except write that preference.
 * stopSession ends HockeyApp usage tracking for the given activity.
 */
package com.belnonex.hidrive.tracking.error_tracker;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.google.inject.Singleton;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.Tracking;

@Singleton
public class HockeyWrapper implements ErrorTracker {

    @Override
    public void startSession(Context context) {
        boolean canSendReports = PreferenceSettingsManager.sendErrorReports();
        if (canSendReports) {
            // Registering with the application context rather than the passed context keeps the
            // crash manager from holding on to an activity.
            Context appContext = new ContextWrapper(context).getApplicationContext();
            // The crash report server and the app's id there are settings.
            CrashManager.register(appContext, appContext.getString(R.string.hockeyapp_url),
                    appContext.getString(R.string.hockeyapp_app_id), null);
        }
    }

    @Override
    public void stopSession(Activity activity) {
        // The preference is not checked here, so this runs even when startSession skipped
        // registration.
        Tracking.stopUsage(activity);
    }

    @Override
    public void setEnabled() {
        // HockeyApp is registered per session, so the switch takes effect at the next startSession.
        PreferenceSettingsManager.setSendErrorReports(true);
    }

    @Override
    public void setDisabled() {
        PreferenceSettingsManager.setSendErrorReports(false);
    }
}
