/*
 * Shows messages through builders from the injected MessageBuilderFactory. Each call creates a
 * fresh builder, sets the text and optionally a duration and an action, builds it against the
 * given context and shows it. Overloads that take string resource ids resolve them with the
 * context and delegate to the String versions.
 */
package com.belnonex.hidrive.message;

import android.content.Context;

import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.message.Duration;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;

import javax.inject.Inject;

public class MessageBuilderWrapperImpl implements MessageBuilderWrapper {

    private final MessageBuilderFactory messageBuilderFactory;

    @Inject
    public MessageBuilderWrapperImpl(MessageBuilderFactory messageBuilderFactory) {
        this.messageBuilderFactory = messageBuilderFactory;
    }

    @Override
    public void showMessage(Context context, int resText) {
        showMessage(context, context.getString(resText));
    }

    @Override
    public void showMessage(Context context, String text) {
        // Only the text is set here, so duration and action keep whatever defaults the builder
        // has.
        messageBuilderFactory.create()
                .setText(text)
                .build(context)
                .show();
    }

    @Override
    public void showMessage(Context context, int resText, Duration duration, int resAction, Action action) {
        showMessage(context, context.getString(resText), duration, resAction, action);
    }

    @Override
    public void showMessage(Context context, String text, Duration duration, int resAction, Action action) {
        // In this overload the action label is still a resource id, resolved through the same
        // context that builds the message.
        messageBuilderFactory.create()
                .setText(text)
                .setDuration(duration)
                .setAction(context.getString(resAction), action)
                .build(context)
                .show();
    }
}
