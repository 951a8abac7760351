// Stand-in for the passcode SDK (com.dorrero.develop.passwordprotectionsdk), which no registry
// serves. Written from its callers (PasswordProtectionController, PasswordProtectionFragmentImpl):
// the app keeps and checks the PIN itself; the SDK decides when to lock and shows the app's PIN
// fragment over the activity in front.
package com.dorrero.develop.passwordprotectionsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dorrero.develop.passwordprotectionsdk.activity.PasswordProtectionActivityTracker;
import com.dorrero.develop.passwordprotectionsdk.configuration.Configuration;
import com.dorrero.develop.passwordprotectionsdk.fragment.PasswordProtectionFragment;
import com.dorrero.develop.passwordprotectionsdk.result_handler.PasswordProtectionResultHandler;

/**
 * Locks the app while protection is enabled: on a cold start, and when the app comes back after
 * Configuration.LOCK_TIMEOUT_MILLIS or more in the background. While locked, every activity that
 * is not excluded shows the configured fragment over its content until the fragment reports the
 * result. Whether protection is enabled is kept in SharedPreferences.
 */
public final class PasswordProtectionSdk {

    private static final String PREFERENCES = "password_protection_sdk";
    private static final String KEY_ENABLED = "enabled";
    private static final String FRAGMENT_TAG = "password_protection_fragment";

    private static final PasswordProtectionSdk INSTANCE = new PasswordProtectionSdk();

    private SharedPreferences preferences;
    private Configuration configuration;
    private boolean locked;

    public static PasswordProtectionSdk getInstance() {
        return INSTANCE;
    }

    private PasswordProtectionSdk() {
    }

    public void init(Application application, Configuration configuration) {
        this.configuration = configuration;
        this.preferences = application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // A process that starts with protection enabled starts locked.
        this.locked = isEnabled();
        final PasswordProtectionActivityTracker tracker = PasswordProtectionActivityTracker.get();
        application.unregisterActivityLifecycleCallbacks(tracker);
        application.registerActivityLifecycleCallbacks(tracker);
        tracker.setListener(this::onActivityResumed);
    }

    /**
     * Protection starts with the next lock; the app is not locked at once.
     */
    public void enablePasswordProtection() {
        preferences.edit().putBoolean(KEY_ENABLED, true).apply();
    }

    public void disablePasswordProtection() {
        preferences.edit().putBoolean(KEY_ENABLED, false).apply();
        locked = false;
        final Activity top = PasswordProtectionActivityTracker.get().getTopActivity();
        if (top != null) {
            removeLockScreen(top);
        }
    }

    private boolean isEnabled() {
        return preferences != null && preferences.getBoolean(KEY_ENABLED, false);
    }

    private void onActivityResumed(Activity activity) {
        if (!isEnabled()) {
            return;
        }
        final long backgroundMillis = PasswordProtectionActivityTracker.get().getBackgroundMillis();
        if (backgroundMillis >= Configuration.LOCK_TIMEOUT_MILLIS) {
            locked = true;
        }
        if (locked && !configuration.activitiesToExclude.contains(activity.getClass())) {
            showLockScreen(activity);
        }
    }

    private void showLockScreen(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        final FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        final Fragment shown = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (shown instanceof PasswordProtectionFragment) {
            // Recreated with its activity (e.g. after a rotation): it needs the handler again.
            ((PasswordProtectionFragment) shown).setPasswordProtectionResultHandler(createResultHandler(activity));
            return;
        }
        final PasswordProtectionFragment fragment = configuration.fragmentFactory.create();
        fragment.setPasswordProtectionResultHandler(createResultHandler(activity));
        fragmentManager.beginTransaction()
                .add(android.R.id.content, fragment, FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    private PasswordProtectionResultHandler createResultHandler(final Activity activity) {
        return new PasswordProtectionResultHandler() {
            @Override
            public void onAccessGranted() {
                locked = false;
                removeLockScreen(activity);
                configuration.resultHandler.onAccessGranted();
            }

            @Override
            public void onAccessDenied() {
                locked = false;
                removeLockScreen(activity);
                configuration.resultHandler.onAccessDenied();
            }
        };
    }

    private void removeLockScreen(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        final FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        final Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
