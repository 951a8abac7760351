/*
 * Gates an activity behind a PIN unlock screen through its lifecycle callbacks. On start, if the
 * shared blocked flag is set and a passcode is stored, it launches the unlock screen for result
 * and clears the flag. The unlock result goes to a handler that clears the flag on access and
 * passes each outcome to the listener. Stopping without a configuration change sets the flag
 * again, so coming back to the app asks for the PIN.
 */
package com.belnonex.hidrive.base;

import android.app.Activity;
import android.content.Intent;

import com.belnonex.hidrive.activity.activity_result_handler.pin_code.UnlockPinCodeActivityResultHandler;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.core.activity.result_handler.ActivityResultHandler;
import com.belnonex.hidrive.core.base.spyableactivity.BasicActivityLifecycleListener;
import com.belnonex.hidrive.core.interfaces.actions.Action;

public class ActivityBlocker extends BasicActivityLifecycleListener {

    private Activity activity;
    private ActivityBlockerListener blockerListener = new NullActivityBlockerListener();

    /**
     * Static, so one flag is shared by every blocker in every activity; it starts true so the
     * first start with a passcode prompts.
     */
    private static boolean isBlocked = true;

    ActivityBlocker(Activity activity) {
        this.activity = activity;
    }

    void setOnLogoutListener(ActivityBlockerListener blockerListener) {
        // A null listener is swapped for the no-op one, so callbacks never need a null check.
        this.blockerListener = (blockerListener == null) ? new NullActivityBlockerListener() : blockerListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (couldBlock()) {
            showUnblockActivity(activity);
            // Cleared after launching so an activity started next does not find the flag set; this
            // activity's onStop sets it again.
            markNonBlockActivity();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A configuration change (such as rotation) recreates the activity rather than leaving it,
        // so the flag is cleared and the recreated instance does not prompt.
        if (!activity.isChangingConfigurations()) {
            blockActivity();
        } else {
            unblockActivity();
        }
    }

    @Override
    public void onDestroy() {
        if (!activity.isChangingConfigurations() && isBlocked) {
            blockActivity();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!createResultHandler().handleResult(activity, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private ActivityResultHandler createResultHandler() {
        // On access the flag is cleared before the listener runs; logout and cancel leave the flag
        // as it is.
        return new UnlockPinCodeActivityResultHandler(() -> { unblockActivity(); blockerListener.onAccess(); },
                () -> blockerListener.onLogout(),
                () -> blockerListener.onCancel());
    }

    private void showUnblockActivity(Activity activity) {
        Intent intent = PinCodeActivity.createUnlockIntent(activity);
        // setFlags replaces any flags the intent already had.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.activity.startActivityForResult(intent, 7003);
    }

    void markNonBlockActivity() {
        unblockActivity();
    }

    public void blockActivity() {
        isBlocked = true;
    }

    private void unblockActivity() {
        isBlocked = false;
    }

    private boolean couldBlock() {
        return isBlocked && isSetPasscode();
    }

    private boolean isSetPasscode() {
        // An empty stored passcode means no lock is set.
        return getPasscode().length() > 0;
    }

    private String getPasscode() {
        return PreferenceSettingsManager.getPasscodeFromPrefernce();
    }

}
