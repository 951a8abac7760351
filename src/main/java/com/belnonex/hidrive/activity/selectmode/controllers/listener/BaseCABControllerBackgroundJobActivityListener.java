/*
 * Reports background job failures to the user as a message lasting a few seconds, with an action
 * that opens settings. Messages appear only while a context is attached, between `onStart` and
 * `onStop`. Progress and success callbacks do nothing.
 */
package com.belnonex.hidrive.activity.selectmode.controllers.listener;

import android.content.Context;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.background.jobs.interfaces.BackgroundJobActivityListener;
import com.belnonex.hidrive.core.intent.OpenSettingsAction;
import com.belnonex.hidrive.core.message.Duration;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;

public class BaseCABControllerBackgroundJobActivityListener implements BackgroundJobActivityListener {

    private MessageBuilderFactory messageBuilderFactory;
    private Context context;

    /**
     * Failure messages stay visible for five seconds.
     */
    private final Duration importantMessageDuration = new Duration.Seconds(5);

    public BaseCABControllerBackgroundJobActivityListener(MessageBuilderFactory messageBuilderFactory) {
        this.messageBuilderFactory = messageBuilderFactory;
    }

    @Override
    public void onJobProgressChanged(BaseBackgroundJob job) {

    }

    @Override
    public void onJobProgressChanged(BaseBackgroundJob job, long current, long total) {

    }

    @Override
    public void onJobSuccess(BaseBackgroundJob job) {

    }

    @Override
    public void onJobFail(BaseBackgroundJob job, Throwable exception) {
        // After `onStop`, or before the first `onStart`, failures are dropped without any message.
        // The exception's own message text is shown as-is.
        if (null != context) {
            messageBuilderFactory.create()
                    .setText(exception.getMessage())
                    .setDuration(importantMessageDuration)
                    .setAction(context.getString(R.string.open_settings),  new OpenSettingsAction(context))
                    .build(context)
                    .show();
        }
    }

    /**
     * Must be paired with `onStop`, so the listener does not keep the context after it is gone.
     */
    public void onStart(Context context) {
        this.context = context;
    }

    public void onStop() {
        this.context = null;
    }
}
