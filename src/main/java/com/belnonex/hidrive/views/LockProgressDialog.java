/*
 * Shows at most one blocking, non-cancelable, indeterminate progress dialog per instance, with an
 * empty title and the given message. Starting again first dismisses the dialog that is still
 * showing.
 */
package com.belnonex.hidrive.views;

import android.app.Activity;
import android.app.ProgressDialog;

import com.belnonex.hidrive.core.ui.SafeProgressDialog;
import com.belnonex.hidrive.views.progress_bar_type.ProgressBarType;
import com.belnonex.hidrive.views.progress_bar_type.transformation.ProgressBarTypeToMessageTransformation;

public class LockProgressDialog {
    private ProgressDialog dialog;

    /**
     * @deprecated use {@link LockProgressDialog#start(Activity, String)} instead.
     */
    @Deprecated
    public void start(Activity activity, ProgressBarType type) {
        // The deprecated overload only turns the ProgressBarType into message text and then
        // follows the same path as the String overload.
        ProgressBarTypeToMessageTransformation transformation = new ProgressBarTypeToMessageTransformation(activity);
        showProgressDialog(activity, transformation.transform(type));
    }

    public void start(Activity activity, String message) {
        showProgressDialog(activity, message);
    }

    private void showProgressDialog(Activity activity, String message) {
        if(isShowing()) {
            stop();
        }

        // No dialog is created for a finishing or destroyed activity. The field then keeps the
        // previous dialog, which is not showing.
        if(!activity.isFinishing() && !activity.isDestroyed()) {
            dialog = new SafeProgressDialog(activity);
            dialog.setTitle("");
            dialog.setMessage(message);
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void stop() {
        // The reference is kept after dismiss; isShowing reads the dialog's own state rather than
        // checking for null.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
