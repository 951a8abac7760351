/*
 * Error-reporting backend built on App Center, kept as one instance by Guice. startSession starts
 * App Center with Analytics and Crashes only when the user allows error reports, and setEnabled
 * and setDisabled switch crash reporting alone.
 */
package com.belnonex.hidrive.tracking.error_tracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.google.inject.Singleton;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;

@Singleton
public class AppCenterWrapper implements ErrorTracker {

    @Override
    public void startSession(Context context) {
        if (PreferenceSettingsManager.sendErrorReports()) {
            // AppCenter.start needs an Application, so the application context is taken from the
            // given context and cast.
            ContextWrapper contextWrapper = new ContextWrapper(context);
            AppCenter.start((Application) contextWrapper.getApplicationContext(), "<APP_CENTER_APP_SECRET>",
                    Analytics.class, Crashes.class);
        }
    }

    /**
     * Does nothing, so the session started in startSession is not stopped per activity.
     */
    @Override
    public void stopSession(Activity activity) {

    }

    @Override
    public void setEnabled() {
        Crashes.setEnabled(true);
    }

    @Override
    public void setDisabled() {
        Crashes.setEnabled(false);
    }
}
