/*
 * Shows loading failures to the user as a bottom toast with a localized error text, and does
 * nothing on successful completion.
 */
package com.belnonex.hidrive.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belnonex.hidrive.api.error_localizer.LocalizedErrorMessageFactory;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.upload.interfaces.ProgressDisplayViewControllerListener;
import com.belnonex.hidrive.message.BottomToastMessage;

import javax.inject.Inject;

import roboguice.RoboGuice;

public class ProgressDisplayViewControllerErrorListener implements ProgressDisplayViewControllerListener {
    private final Context context;

    @Inject
    private LocalizedErrorMessageFactory localizedErrorMessageFactory;
    @BottomToastMessage
    @Inject
    private MessageBuilderFactory messageBuilderFactory;

    public ProgressDisplayViewControllerErrorListener(Context context) {
        // Members are injected through RoboGuice here, before onErrorLoading can use the two
        // factories.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.context = context;
    }

    @Override
    public void onLoadingComplete() {

    }

    @Override
    public void onErrorLoading(final Throwable e) {
        // Posting to the main looper lets this be called from a background thread, because the
        // toast is built and shown on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> messageBuilderFactory.create()
                .setText(localizedErrorMessageFactory.getLocalizedMessage(e))
                .build(context)
                .show());
    }
}
