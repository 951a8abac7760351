/*
 * Maps every error to the same message, read from the given string resource.
 */
package com.belnonex.hidrive.core.views.filemanager.entity_view;

import android.content.Context;

import com.belnonex.hidrive.core.interfaces.actions.Transformation;

/**
 * Turns any error into the one message given by its string resource.
 */
public class DefaultExceptionTransformation implements Transformation<Throwable, String> {

    private final Context context;
    private final int messageResId;

    public DefaultExceptionTransformation(Context context, int messageResId) {
        this.context = context;
        this.messageResId = messageResId;
    }

    @Override
    public String transform(Throwable error) {
        // The error is ignored; the text is looked up on each call, using the context's current
        // resources.
        return context.getString(messageResId);
    }
}
