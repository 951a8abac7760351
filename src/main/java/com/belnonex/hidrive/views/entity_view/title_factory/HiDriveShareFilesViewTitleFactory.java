package com.belnonex.hidrive.views.entity_view.title_factory;

import android.content.Context;

import com.belnonex.hidrive.R;

/**
 * The title of the list of shared files.
 */
public class HiDriveShareFilesViewTitleFactory implements TitleFactory {

    @Override
    public String create(Context context) {
        return context.getString(R.string.share_files);
    }
}
