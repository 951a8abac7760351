/*
 * Preference-screen version of the blockable activity. It creates and registers a new blocker on
 * every onStart and unregisters it on onStop. Because the block flag is static, the locked state
 * still carries across instances and across other activities. Logout runs the app's LogOut, and
 * cancel sends the task to the background.
 */
package com.belnonex.hidrive.base;

import android.content.Intent;
import android.content.res.Configuration;

import com.belnonex.hidrive.base.spyableactivity.BaseSpyablePreferenceActivity;
import com.belnonex.hidrive.bll.LogOut;
import com.belnonex.hidrive.core.utils.ScreenUtils;

public class BlockablePreferenceActivity extends BaseSpyablePreferenceActivity implements ActivityBlockerListener {

    protected ActivityBlocker activityBlocker;

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        // Font scale is applied again on each configuration change as well as on start.
        ScreenUtils.adjustFontScale(this, newConfiguration);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ScreenUtils.adjustFontScale(this, getResources().getConfiguration());
        activityBlocker = new ActivityBlocker(this);
        activityBlocker.setOnLogoutListener(this);
        registerActivityLifecycleListener(activityBlocker);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterActivityLifecycleListener(activityBlocker);
    }

    public void startLockSafetyActivity(Intent intent) {
        noBlockActivity();
        startActivity(intent);
    }

    public void finishLockSafetyActivity() {
        noBlockActivity();
        finish();
    }

    public void startForResultLockSafetyActivity(Intent intent, int requestCode) {
        noBlockActivity();
        // startActivityForResult is not overridden here, so the flag is cleared explicitly.
        startActivityForResult(intent, requestCode);
    }

    protected void noBlockActivity() {
        activityBlocker.markNonBlockActivity();
    }

    @Override
    public void onAccess() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        noBlockActivity();
    }

    @Override
    public void onLogout() {
        LogOut.from(this).logout();
    }

    @Override
    public void onCancel() {
        // Unlike BlockableActivity, cancelling does not set the flag again; the whole task is
        // moved back, even if this is not the root activity.
        moveTaskToBack(true);
    }
}
