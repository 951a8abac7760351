/*
 * Base activity that attaches an ActivityBlocker and receives its outcomes. Every navigation it
 * starts, whether starting, finishing or going back, first clears the shared block flag. Android
 * runs the next activity's onStart before this one's onStop. So the next activity sees the cleared
 * flag, and only leaving the app, where onStop sets it again, leads to a PIN prompt.
 */
package com.belnonex.hidrive.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.core.utils.ScreenUtils;

public abstract class BlockableActivity extends BaseSpyableActivity implements ActivityBlockerListener {

    protected ActivityBlocker activityBlocker;

    private View loadingIndicatorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityBlocker = new ActivityBlocker(this);
        registerActivityLifecycleListener(activityBlocker);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ScreenUtils.adjustFontScale(this, getResources().getConfiguration());
        // The loading indicator is inflated and added once, on the first start, and starts hidden;
        // later starts reuse it.
        if (loadingIndicatorView == null) {
            loadingIndicatorView = getLoadingIndicatorView();
            setProgressBarVisible(false);
            addContentView(loadingIndicatorView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        activityBlocker.setOnLogoutListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterActivityLifecycleListener(activityBlocker);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 7003 is the request code ActivityBlocker uses for the unlock screen; only ACCESS_GRANTED
        // clears the flag there.
        if (requestCode == 7003) {
            if (resultCode == PinCodeActivity.ACCESS_GRANTED) {
                noBlockActivity();
            } else {
                activityBlocker.blockActivity();
            }
        } else {
            // Any other result comes back from an activity this one started, so the user never
            // left the app.
            noBlockActivity();
        }
    }

    public void startLockSafetyActivity(Intent intent) {
        noBlockActivity();
        startActivity(intent);
    }

    public void finishLockSafetyActivity() {
        noBlockActivity();
        finish();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Overridden so every launch for result, including the blocker's own unlock request and
        // startForResultLockSafetyActivity, clears the flag first.
        noBlockActivity();
        super.startActivityForResult(intent, requestCode);
    }

    public void startForResultLockSafetyActivity(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public void noBlockActivity() {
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
    protected boolean canLogout() {
        return true;
    }

    @Override
    public void onCancel() {
        // Cancelling the unlock screen sets the flag again, so the next start prompts again.
        activityBlocker.blockActivity();
    }

    private View getLoadingIndicatorView() {
        return LayoutInflater.from(this).inflate(R.layout.loading_indicator_view, null);
    }

    /**
     * Does nothing until the first onStart has created the indicator.
     */
    public void setProgressBarVisible(boolean visible) {
        if (loadingIndicatorView != null) {
            loadingIndicatorView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
