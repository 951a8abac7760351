/*
 * Sets a tint colour on the background of an EditText that may be null, and does nothing when no
 * view was given.
 */
package com.belnonex.hidrive.core.views.view_wrappers;

import android.graphics.drawable.Drawable;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

public class EditTextWrapper <T extends EditText> extends ViewWrapper<T> {

    public EditTextWrapper(@Nullable T view){
        super(view);
    }

    public void setBottomLineColor(int color) {
        if(getView() != null) {
            Drawable wrappedDrawable = DrawableCompat.wrap(getView().getBackground());
            // mutate() gives this view its own drawable state, so the tint does not spread to
            // other views that share the same background.
            DrawableCompat.setTint(wrappedDrawable.mutate() , color);
            getView().setBackground(wrappedDrawable);
        }
    }
}
