/*
 * Shows a short message built by an injected factory, always on the main thread; calls from other
 * threads are posted to it. A message whose text equals the last shown one is dropped if it
 * arrives within 1000 ms of that showing. The last text and time are static, so this suppression
 * is shared by every instance.
 */
package com.belnonex.hidrive.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.inject.Inject;
import com.belnonex.hidrive.base.HiDriveApp;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.message.Duration;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;

import roboguice.RoboGuice;

public class DisplayMessageOnUIThreadAction implements ParamAction<String> {

    private static final Duration DEFAULT_DURATION = Duration.SHORT;
    private static final long DUPLICATE_DELAY = 1000;
    /**
     * Shared by all instances. Because lastTime starts at class load, an empty message within the
     * first second after loading is treated as a duplicate.
     */
    private static String lastMessage = "";
    private static long lastTime = System.currentTimeMillis();
    private final Context context;
    @Inject
    private MessageBuilderFactory messageBuilderFactory;

    public DisplayMessageOnUIThreadAction() {
        context = HiDriveApp.getContext();
        // Injects messageBuilderFactory; it is null until this line runs.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    @Override
    public void execute(final String message) {
        // When already on the main thread, the message is shown synchronously. Otherwise it is
        // posted and shown later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showMessage(message);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showMessage(message);
                }
            });
        }
    }

    public void execute(int resId) {
        execute(context.getString(resId));
    }

    private void showMessage(String message) {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: "Saved" shown at t=0 ms, again at 800 ms is dropped, and at 1200 ms it is
        // shown. Dropped calls do not move lastTime, so the window counts from the last message
        // actually shown.
        if (isMessageDuplicateLast(message, currentTimeMillis)) {
            return;
        }
        messageBuilderFactory.create()
                .setText(message)
                .setDuration(DEFAULT_DURATION)
                .build(context)
                .show();
        // Updated only after a message is shown. Both fields are written on the main thread only.
        lastTime = currentTimeMillis;
        lastMessage = message;
    }

    private boolean isMessageDuplicateLast(String message, long currentTimeMillis) {
        return message.equals(lastMessage) && currentTimeMillis - lastTime < DUPLICATE_DELAY;
    }
}
