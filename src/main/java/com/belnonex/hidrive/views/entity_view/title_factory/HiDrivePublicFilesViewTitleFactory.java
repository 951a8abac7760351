/*
 * Reads the team folders title from the string resources of the given context, once per call.
 */
package com.belnonex.hidrive.views.entity_view.title_factory;

import android.content.Context;

import com.belnonex.hidrive.R;

/**
 * The title of the team folders.
 */
public class HiDrivePublicFilesViewTitleFactory implements TitleFactory {

    @Override
    public String create(Context context) {
        return context.getString(R.string.team_folders_title);
    }
}
