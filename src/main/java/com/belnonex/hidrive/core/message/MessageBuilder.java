/*
 * Fluent builder for messages: each setter returns the builder for chaining, and a build call,
 * given a context and optionally a Coordinatable, produces the Message.
 */
package com.belnonex.hidrive.core.message;

import android.content.Context;

import androidx.annotation.StringRes;

import com.belnonex.hidrive.core.interfaces.actions.Action;

public interface MessageBuilder {
    MessageBuilder setText(@StringRes int textMessage);

    MessageBuilder setText(String text);

    MessageBuilder setDuration(Duration duration);

    Message build(Context context);

    Message build(Context context, Coordinatable coordinatable);

    MessageBuilder setAction(String actionText, Action action);

    MessageBuilder setOnDismissAction(Action dismissAction);
}
