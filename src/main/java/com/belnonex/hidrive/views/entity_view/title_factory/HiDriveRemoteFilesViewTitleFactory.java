package com.belnonex.hidrive.views.entity_view.title_factory;

import android.content.Context;

import com.belnonex.hidrive.R;

/**
 * The title of the user's own files.
 */
public class HiDriveRemoteFilesViewTitleFactory implements TitleFactory {

    @Override
    public String create(Context context) {
        return context.getString(R.string.all_files);
    }
}
