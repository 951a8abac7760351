/*
 * Reads the favourites list title from the string resources of the given context, once per call.
 */
package com.belnonex.hidrive.views.entity_view.title_factory;

import android.content.Context;

import com.belnonex.hidrive.R;

/**
 * The title of the favourites.
 */
public class HiDriveFavouriteFilesViewTitleFactory implements TitleFactory {

    @Override
    public String create(Context context) {
        return context.getString(R.string.favorites_title);
    }
}
