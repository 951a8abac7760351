/*
 * A base for listeners that follow an activity's lifecycle. Each method mirrors an activity
 * callback by name and parameters, so a subclass only writes the callbacks it reacts to.
 */
package com.belnonex.hidrive.core.base.spyableactivity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;

/**
 * An {@link ActivityLifecycleListener} that ignores every callback; subclasses override the ones
 * they need. It leaves the options menu unchanged (returns false).
 */
public class BasicActivityLifecycleListener implements ActivityLifecycleListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This mirrors the return value of Activity.onPrepareOptionsMenu, where false means the
        // menu is not to be shown. A subclass that edits the menu overrides this method.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
    }
}
