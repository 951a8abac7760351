/*
 * Creates toast builders that all use the gravity fixed when the factory is built.
 */
package com.belnonex.hidrive.core.message.toast;

import android.view.Gravity;

import com.belnonex.hidrive.core.message.MessageBuilder;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;

public class ToastMessageBuilderFactory implements MessageBuilderFactory {
    private final int gravity;

    public ToastMessageBuilderFactory(int gravity) {
        this.gravity = gravity;
    }

    public ToastMessageBuilderFactory() {
        // Without an argument, toasts are placed at the top of the screen through Gravity.TOP.
        this(Gravity.TOP);
    }

    @Override
    public MessageBuilder create() {
        return new ToastMessageBuilder(gravity);
    }
}
