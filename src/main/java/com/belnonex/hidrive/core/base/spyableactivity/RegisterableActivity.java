/*
 * Lets lifecycle listeners attach to and detach from an activity's callbacks.
 */
package com.belnonex.hidrive.core.base.spyableactivity;

public interface RegisterableActivity {
    void registerActivityLifecycleListener(ActivityLifecycleListener listener);

    void unregisterActivityLifecycleListener(ActivityLifecycleListener listener);
}
