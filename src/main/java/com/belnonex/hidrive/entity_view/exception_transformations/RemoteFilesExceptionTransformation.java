/*
 * Chooses the message for a failed remote directory load. A RemoteFilesLoadingException gets the
 * directory-loading error text, and any other throwable gets the generic failure text.
 */
package com.belnonex.hidrive.entity_view.exception_transformations;

import android.content.Context;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.core.views.filemanager.entity_view.RemoteFilesLoadingException;

public class RemoteFilesExceptionTransformation implements Transformation<Throwable, String> {
    private final Context context;

    public RemoteFilesExceptionTransformation(Context context) {
        this.context = context;
    }

    @Override
    public String transform(Throwable e) {
        // The instanceof test also matches subclasses, and a null throwable fails it and so yields
        // the generic text.
        return e instanceof RemoteFilesLoadingException ? context.getString(R.string.error_loading_directory) :
        context.getString(R.string.fail);
    }
}
