/*
 * Wraps a ready Toast as a Message; show only displays that Toast, so all setup happens before
 * construction.
 */
package com.belnonex.hidrive.core.message.toast;

import android.widget.Toast;

import com.belnonex.hidrive.core.message.Message;

class ToastMessage implements Message {

    private final Toast toast;

    ToastMessage(final Toast toast) {
        this.toast = toast;
    }

    @Override
    public void show() {
        toast.show();
    }
}
