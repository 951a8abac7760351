package com.belnonex.hidrive.views.entity_view.title_factory;

import android.content.Context;

import com.belnonex.hidrive.R;

/**
 * The title of the images of an album, the same as the album pager's.
 */
public class HiDriveAlbumImagesViewTitleFactory implements TitleFactory {

    @Override
    public String create(Context context) {
        return context.getString(R.string.album_view_pager_title);
    }
}
