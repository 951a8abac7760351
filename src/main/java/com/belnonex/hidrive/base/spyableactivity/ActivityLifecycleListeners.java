/*
 * Passes each activity callback on to every registered listener, in the order they registered.
 * Each loop walks a snapshot of the copy-on-write list. A listener that registers or unregisters
 * during a callback therefore changes only later dispatches. A listener removed part-way through a
 * loop is still called in that loop.
 */
package com.belnonex.hidrive.base.spyableactivity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;

import com.belnonex.hidrive.core.base.spyableactivity.ActivityLifecycleListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners registered with a spyable activity. A listener may unregister itself (or others)
 * while being called.
 */
final class ActivityLifecycleListeners {

    /**
     * Every write copies the backing array. Each for loop below keeps reading the array as it was
     * when the loop began, so it never throws ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<ActivityLifecycleListener> listeners = new CopyOnWriteArrayList<>();

    void register(ActivityLifecycleListener listener) {
        // addIfAbsent compares with equals. Registering an equal listener a second time is
        // ignored, so it is called once per callback.
        listeners.addIfAbsent(listener);
    }

    void unregister(ActivityLifecycleListener listener) {
        // Unregistering a listener that is not in the list does nothing.
        listeners.remove(listener);
    }

    void onCreate(Bundle savedInstanceState) {
        for (ActivityLifecycleListener listener : listeners) {
            listener.onCreate(savedInstanceState);
        }
    }

    void onStart() {
        for (ActivityLifecycleListener listener : listeners) {
            listener.onStart();
        }
    }

    void onResume() {
        for (ActivityLifecycleListener listener : listeners) {
            listener.onResume();
        }
    }

    void onPause() {
        for (ActivityLifecycleListener listener : listeners) {
            listener.onPause();
        }
    }

    void onStop() {
        for (ActivityLifecycleListener listener : listeners) {
            listener.onStop();
        }
    }

    void onDestroy() {
        for (ActivityLifecycleListener listener : listeners) {
            listener.onDestroy();
        }
    }

    void onNewIntent(Intent intent) {
        for (ActivityLifecycleListener listener : listeners) {
            listener.onNewIntent(intent);
        }
    }

    /**
     * @return true if any listener changed the menu
     */
    boolean onPrepareOptionsMenu(Menu menu) {
        boolean changed = false;
        for (ActivityLifecycleListener listener : listeners) {
            // The non-short-circuit |= calls every listener even after one has returned true. With
            // || the later listeners would never prepare the menu. For example, listeners
            // returning false, true and false give true, and all three run. With no listeners the
            // result is false.
            changed |= listener.onPrepareOptionsMenu(menu);
        }
        return changed;
    }

    void onConfigurationChanged(Configuration config) {
        for (ActivityLifecycleListener listener : listeners) {
            listener.onConfigurationChanged(config);
        }
    }

    void onSaveInstanceState(Bundle outState) {
        for (ActivityLifecycleListener listener : listeners) {
            listener.onSaveInstanceState(outState);
        }
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityLifecycleListener listener : listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    void onBackPressed() {
        for (ActivityLifecycleListener listener : listeners) {
            listener.onBackPressed();
        }
    }
}
