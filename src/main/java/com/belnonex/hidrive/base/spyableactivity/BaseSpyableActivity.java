/*
 * Lets objects outside a screen follow its lifecycle. They register through RegisterableActivity
 * and are kept in one ActivityLifecycleListeners per activity instance. Each overridden callback
 * runs the superclass first and then forwards the same arguments, so a listener sees the activity
 * in the state the superclass has just left it in. Subclasses also get the injected event tracker
 * through getTracker.
 */
package com.belnonex.hidrive.base.spyableactivity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;

import com.belnonex.hidrive.base.ForceLogoutSupportActivity;
import com.belnonex.hidrive.core.base.spyableactivity.ActivityLifecycleListener;
import com.belnonex.hidrive.core.base.spyableactivity.RegisterableActivity;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.google.inject.Inject;

/**
 * Base of the app's screens: tells the registered {@link ActivityLifecycleListener}s about each lifecycle
 * callback, after the activity has handled it itself.
 */
public abstract class BaseSpyableActivity extends ForceLogoutSupportActivity implements RegisterableActivity {

    /**
     * Set by field injection, not by this class. It is read only through getTracker.
     */
    @Inject
    private EventTracker<TrackingPage, TrackingEvent> tracker;

    /**
     * Listeners registered here hear only this activity instance's callbacks.
     */
    private final ActivityLifecycleListeners listeners = new ActivityLifecycleListeners();

    @Override
    public void registerActivityLifecycleListener(ActivityLifecycleListener listener) {
        listeners.register(listener);
    }

    @Override
    public void unregisterActivityLifecycleListener(ActivityLifecycleListener listener) {
        listeners.unregister(listener);
    }

    protected EventTracker<TrackingPage, TrackingEvent> getTracker() {
        return tracker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only listeners registered by this point receive onCreate. A listener registered later,
        // for example further down a subclass's onCreate, first hears onStart.
        listeners.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        listeners.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        listeners.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        listeners.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        listeners.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        listeners.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        listeners.onNewIntent(intent);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean show = super.onPrepareOptionsMenu(menu);
        // The listeners run before show is read, so they prepare the menu even when the superclass
        // already wants it shown. The menu is shown if either side returns true.
        return listeners.onPrepareOptionsMenu(menu) || show;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        listeners.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        listeners.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        listeners.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Listeners hear of the back press only after the superclass has handled it. They cannot
        // stop that handling.
        super.onBackPressed();
        listeners.onBackPressed();
    }
}
