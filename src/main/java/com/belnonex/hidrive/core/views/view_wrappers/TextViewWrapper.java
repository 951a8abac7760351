/*
 * Lets callers set text on a TextView that may be null, and ignores the call when no view was
 * given.
 */
package com.belnonex.hidrive.core.views.view_wrappers;

import android.widget.TextView;

import androidx.annotation.Nullable;

public class TextViewWrapper<T extends TextView> extends ViewWrapper<T> {

    public TextViewWrapper(@Nullable T view) {
        super(view);
    }

    public void setText(String text) {
        if (getView() != null) {
            getView().setText(text);
        }
    }

}
