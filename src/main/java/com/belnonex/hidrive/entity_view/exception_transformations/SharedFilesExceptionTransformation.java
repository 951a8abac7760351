/*
 * Chooses the message for a failed shared-files load. It checks for RemoteFilesLoadingException,
 * the same type the remote directory mapping checks, and gives it shared-files text; anything else
 * gets the generic failure text.
 */
package com.belnonex.hidrive.entity_view.exception_transformations;

import android.content.Context;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.core.views.filemanager.entity_view.RemoteFilesLoadingException;

public class SharedFilesExceptionTransformation implements Transformation<Throwable, String> {
    private final Context context;

    public SharedFilesExceptionTransformation(Context context) {
        this.context = context;
    }

    @Override
    public String transform(Throwable e) {
        // A null throwable fails instanceof and yields the generic text.
        return e instanceof RemoteFilesLoadingException ? context.getString(R.string.error_loading_shared_files) :
                context.getString(R.string.fail);
    }
}
