/*
 * Progress dialog whose show and dismiss first check the hosting activity and then run the real
 * call through an injected exception handler. The handler is injected in the constructor, before
 * show or dismiss can use it. If the context chain holds no activity, both calls do nothing.
 */
package com.belnonex.hidrive.core.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.google.inject.Inject;
import com.belnonex.hidrive.core.exception.TryCatchExceptionHandler;
import com.belnonex.hidrive.core.interfaces.actions.ThrowableAction;

import roboguice.RoboGuice;

public final class SafeProgressDialog extends ProgressDialog {

    @Inject
    private TryCatchExceptionHandler tryCatchExceptionHandler;

    public SafeProgressDialog(Context context) {
        super(context);
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    @Override
    public final void show() {
        if (isShowing()) { return; }

        Activity activity = getActivity(getContext());
        // Showing needs a live window, so a finishing or destroyed activity is rejected.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) { return; }

        // The super call is handed to tryCatchExceptionHandler as a ThrowableAction, which is
        // allowed to throw checked exceptions.
        tryCatchExceptionHandler.handle(new ThrowableAction() {
            @Override
            public void execute() throws Exception {
                SafeProgressDialog.super.show();
            }
        });
    }

    @Override
    public final void dismiss() {
        if (!isShowing()) { return; }

        Activity activity = getActivity(getContext());
        // Dismiss is skipped once the activity is destroyed; a finishing activity still holds its window.
        if (activity == null || activity.isDestroyed()) { return; }

        tryCatchExceptionHandler.handle(new ThrowableAction() {
            @Override
            public void execute() throws Exception {
                SafeProgressDialog.super.dismiss();
            }
        });
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears. For example, a ContextThemeWrapper
     * around an Activity resolves in one step, while a context that is not a wrapper returns null.
     */
    private Activity getActivity(Context context) {
        if (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            else {
                return getActivity(((ContextWrapper) context).getBaseContext());
            }
        }

        return null;
    }

}
