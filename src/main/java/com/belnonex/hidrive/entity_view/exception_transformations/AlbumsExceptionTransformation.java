/*
 * Turns any throwable raised while loading an album into one fixed localized message from the
 * string resources; the throwable is never inspected, so every failure reads the same.
 */
package com.belnonex.hidrive.entity_view.exception_transformations;

import android.content.Context;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;

public class AlbumsExceptionTransformation implements Transformation<Throwable, String> {

    private final Context context;

    public AlbumsExceptionTransformation(Context context) {
        this.context = context;
    }

    @Override
    public String transform(Throwable e) {
        return context.getString(R.string.error_loading_album);
    }
}
