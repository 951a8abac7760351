/*
 * Creates its placeholder by inflating the empty detailed-album hint layout, building a fresh
 * InflateViewFactory on each create call and returning that view directly.
 */
package com.belnonex.hidrive.views.entity_view.placeholder_view_factory;

import android.content.Context;
import android.view.View;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ViewFactory;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.views.filemanager.placeholder_view_factory.InflateViewFactory;

public class HiDriveAlbumDetailViewPlaceholderFactory implements ViewFactory {
    @Override
    public View create(Context context) {
        return new InflateViewFactory(R.layout.view_empty_detailed_album_hint).create(context);
    }
}
