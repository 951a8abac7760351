/*
 * Mirrors an activity's lifecycle and event callbacks so that an outside object can observe them.
 * Such objects attach through RegisterableActivity.
 */
package com.belnonex.hidrive.core.base.spyableactivity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;

public interface ActivityLifecycleListener {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    /**
     * Unlike the other callbacks, this one returns a value, mirroring
     * Activity.onPrepareOptionsMenu.
     */
    boolean onPrepareOptionsMenu(Menu menu);

    void onConfigurationChanged(Configuration config);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();
}
