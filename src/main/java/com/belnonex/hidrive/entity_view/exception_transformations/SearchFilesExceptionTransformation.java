/*
 * Chooses the message for a failed search. A SearchFilesLoadingException gets the search error
 * text, and any other throwable gets the generic failure text.
 */
package com.belnonex.hidrive.entity_view.exception_transformations;

import android.content.Context;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.bll.search.SearchFilesLoadingException;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;

public class SearchFilesExceptionTransformation implements Transformation<Throwable, String> {
    private final Context context;

    public SearchFilesExceptionTransformation(Context context) {
        this.context = context;
    }

    @Override
    public String transform(Throwable e) {
        // The instanceof test also matches subclasses, and a null throwable fails it and so yields
        // the generic text.
        return e instanceof SearchFilesLoadingException ? context.getString(R.string.performing_search_error) :
                context.getString(R.string.fail);
    }
}
