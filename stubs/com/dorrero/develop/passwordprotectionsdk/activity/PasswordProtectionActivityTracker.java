// Stand-in for the passcode SDK (com.dorrero.develop.passwordprotectionsdk), which no registry
// serves. Written from its callers (PasswordProtectionController, PasswordProtectionFragmentImpl):
// the app keeps and checks the PIN itself; the SDK decides when to lock and shows the app's PIN
// fragment over the activity in front.
package com.dorrero.develop.passwordprotectionsdk.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

/**
 * Follows the app's activities: which one is in front, and since when the app has had none
 * started (is in the background).
 */
public final class PasswordProtectionActivityTracker implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onActivityResumed(Activity activity);
    }

    private static final PasswordProtectionActivityTracker INSTANCE = new PasswordProtectionActivityTracker();

    private WeakReference<Activity> topActivity = new WeakReference<>(null);
    private int startedActivities;
    private long backgroundSinceElapsedMillis = -1;
    private Listener listener;

    public static PasswordProtectionActivityTracker get() {
        return INSTANCE;
    }

    private PasswordProtectionActivityTracker() {
    }

    public Activity getTopActivity() {
        return topActivity.get();
    }

    /**
     * How long the app was in the background before its activity in front started, or -1 when it
     * never went to the background.
     */
    public long getBackgroundMillis() {
        return backgroundSinceElapsedMillis < 0 ? -1 : SystemClock.elapsedRealtime() - backgroundSinceElapsedMillis;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
        if (listener != null) {
            listener.onActivityResumed(activity);
        }
        backgroundSinceElapsedMillis = -1;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities = Math.max(0, startedActivities - 1);
        if (startedActivities == 0 && !activity.isChangingConfigurations()) {
            backgroundSinceElapsedMillis = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (topActivity.get() == activity) {
            topActivity = new WeakReference<>(null);
        }
    }
}
