/*
 * Produces snackbar builders, giving each one a fresh duration transformer, a fallback builder
 * factory and the id of the view that holds the text.
 */
package com.belnonex.hidrive.core.message.snack_bar;

import androidx.annotation.IdRes;

import com.belnonex.hidrive.core.message.MessageBuilder;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.message.snack_bar.duration_transformer.SnackBarDurationTransformer;

public class SnackBarMessageBuilderFactory implements MessageBuilderFactory {
    private final MessageBuilderFactory alternativeMessageBuilderFactory;
    private final int snackBarTextId;

    public SnackBarMessageBuilderFactory(MessageBuilderFactory alternativeMessageBuilderFactory,
                                         @IdRes final int snackBarTextId) {
        this.alternativeMessageBuilderFactory = alternativeMessageBuilderFactory;
        this.snackBarTextId = snackBarTextId;
    }

    @Override
    public MessageBuilder create() {
        // A new builder and a new transformer on each call, so builders never share state.
        return new SnackBarMessageBuilder(new SnackBarDurationTransformer(), alternativeMessageBuilderFactory, snackBarTextId);
    }
}
