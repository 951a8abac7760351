/*
 * Wraps another throwable-to-message transformation so that a missing connection gets its own
 * localized message. Every other throwable is passed unchanged to the wrapped transformation,
 * which decides its text.
 */
package com.belnonex.hidrive.entity_view.exception_transformations;

import android.content.Context;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.core.utils.network.NoInternetConnectionException;

public class NoInternetExceptionTransformation implements Transformation<Throwable, String> {

    private final Context context;
    /**
     * Handles every throwable that is not a NoInternetConnectionException, so it must be non-null
     * for those calls to succeed.
     */
    private final Transformation<Throwable, String> exceptionTransformation;

    public NoInternetExceptionTransformation(Context context, Transformation<Throwable, String> exceptionTransformation) {
        this.context = context;
        this.exceptionTransformation = exceptionTransformation;
    }

    @Override
    public String transform(Throwable e) {
        // The instanceof test also matches subclasses, and a null throwable fails it and goes to
        // the wrapped transformation.
        return e instanceof NoInternetConnectionException ?
                context.getString(R.string.err_no_internet) : exceptionTransformation.transform(e);
    }
}
