/*
 * Declares how to show a user message from a string resource or plain text, optionally with a
 * display duration and an action labelled by a string resource.
 */
package com.belnonex.hidrive.message;

import android.content.Context;

import androidx.annotation.StringRes;

import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.message.Duration;

public interface MessageBuilderWrapper {
    void showMessage(Context context, @StringRes int messageRes);

    void showMessage(Context context, String message);

    void showMessage(Context context, @StringRes int messageRes, Duration duration, @StringRes int actionRes, Action action);

    /**
     * The action label is still a resource id even when the message text is a plain string.
     */
    void showMessage(Context context, String message, Duration duration, @StringRes int actionRes, Action action);
}
