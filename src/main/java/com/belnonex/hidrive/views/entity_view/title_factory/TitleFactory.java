package com.belnonex.hidrive.views.entity_view.title_factory;

import android.content.Context;

/**
 * Gives the navigation bar title of a file list that is not in select mode.
 */
public interface TitleFactory {
    String create(Context context);
}
