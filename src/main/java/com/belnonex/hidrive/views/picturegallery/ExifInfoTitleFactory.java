package com.belnonex.hidrive.views.picturegallery;

import android.content.Context;

/**
 * Gives the title the info panel shows for the file at a path.
 */
public interface ExifInfoTitleFactory {
    String create(Context context, String path);
}
