/*
 * Holds a view that may be null and forwards calls to it only when it is present, so callers and
 * subclasses need no null checks.
 */
package com.belnonex.hidrive.core.views.view_wrappers;

import android.view.View;

import androidx.annotation.Nullable;

public class ViewWrapper<T extends View> {

    @Nullable
    private final T view;

    public ViewWrapper(@Nullable T view) {
        this.view = view;
    }

    @Nullable
    protected final T getView() {
        return view;
    }

    public final void setVisibility(int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

}
