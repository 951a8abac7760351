/*
 * Plugs RoboGuice into an androidx FragmentActivity by turning each lifecycle callback into a
 * RoboGuice event. onCreate gets the EventManager from this activity's injector and injects the
 * non-view fields before calling super. View fields are injected later, in onContentChanged, once
 * a content view exists. Most callbacks call super first and then fire their event. Stop and
 * destroy do the reverse, and destroy also tears down the injector. The scoped object map holds
 * this activity's instances for RoboGuice's context scope.
 */
package com.belnonex.hidrive.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.belnonex.hidrive.core.exception.TryCatchExceptionHandler;
import com.google.inject.Inject;
import com.google.inject.Key;

import java.util.HashMap;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.activity.event.OnActivityResultEvent;
import roboguice.activity.event.OnContentChangedEvent;
import roboguice.activity.event.OnNewIntentEvent;
import roboguice.activity.event.OnPauseEvent;
import roboguice.activity.event.OnRestartEvent;
import roboguice.activity.event.OnResumeEvent;
import roboguice.activity.event.OnSaveInstanceStateEvent;
import roboguice.activity.event.OnStopEvent;
import roboguice.context.event.OnConfigurationChangedEvent;
import roboguice.context.event.OnCreateEvent;
import roboguice.context.event.OnDestroyEvent;
import roboguice.context.event.OnStartEvent;
import roboguice.event.EventManager;
import roboguice.inject.ContentViewListener;
import roboguice.util.RoboContext;

/**
 * RoboGuice's fragment activity on androidx: RoboGuice 3's own {@code roboguice.activity.RoboFragmentActivity}
 * extends the pre-androidx support library. Injects the activity's members when it is created and
 * its views once the content is set, and fires RoboGuice's lifecycle events.
 */
public class RoboFragmentActivity extends FragmentActivity implements RoboContext {

    /**
     * Set only in onCreate, and every other override dereferences it, so no event can be fired
     * before onCreate has run.
     */
    protected EventManager eventManager;
    /**
     * One map per activity instance, handed to RoboGuice through getScopedObjectMap as RoboContext
     * requires.
     */
    protected HashMap<Key<?>, Object> scopedObjects = new HashMap<>();

    /** Sets the content view named by {@code @ContentView}, on the create event. */
    @Inject
    ContentViewListener ignored;

    /** Keeps a failing event observer from breaking the teardown of the activity. */
    @Inject
    private TryCatchExceptionHandler tryCatchExceptionHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both steps run before super.onCreate, so injected fields are already set for anything
        // the superclass triggers. Views are skipped because no content view exists yet.
        eventManager = RoboGuice.getInjector(this).getInstance(EventManager.class);
        RoboGuice.getInjector(this).injectMembersWithoutViews(this);
        super.onCreate(savedInstanceState);
        // ContentViewListener observes this event and sets the content view. That fires
        // onContentChanged, which injects the views.
        eventManager.fire(new OnCreateEvent<>(this, savedInstanceState));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        eventManager.fire(new OnSaveInstanceStateEvent(this, outState));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        eventManager.fire(new OnRestartEvent(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        eventManager.fire(new OnStartEvent<>(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        eventManager.fire(new OnResumeEvent(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        eventManager.fire(new OnPauseEvent(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        eventManager.fire(new OnNewIntentEvent(this));
    }

    @Override
    protected void onStop() {
        // Observers run while the activity is still started, and super.onStop runs even if one of
        // them throws.
        tryCatchExceptionHandler.handle(() -> eventManager.fire(new OnStopEvent(this)));
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The event fires before the injector is destroyed, so observers can still reach injected
        // objects.
        tryCatchExceptionHandler.handle(() -> eventManager.fire(new OnDestroyEvent<>(this)));
        RoboGuice.destroyInjector(this);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This is a copy taken before super applies newConfig, so the event carries both the old
        // and the new configuration.
        Configuration currentConfig = new Configuration(getResources().getConfiguration());
        super.onConfigurationChanged(newConfig);
        eventManager.fire(new OnConfigurationChangedEvent<>(this, currentConfig, newConfig));
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs on every content change, so views are injected again after each setContentView, and
        // observers are told afterwards.
        RoboGuice.getInjector(this).injectViewMembers(this);
        eventManager.fire(new OnContentChangedEvent(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        eventManager.fire(new OnActivityResultEvent(this, requestCode, resultCode, data));
    }

    @Override
    public Map<Key<?>, Object> getScopedObjectMap() {
        return scopedObjects;
    }
}
