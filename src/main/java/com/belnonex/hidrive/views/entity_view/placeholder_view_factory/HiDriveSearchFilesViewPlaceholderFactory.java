/*
 * Creates the placeholder for an empty search by inflating the search hint layout, giving a fresh
 * view for the passed context on each call.
 */
package com.belnonex.hidrive.views.entity_view.placeholder_view_factory;

import android.content.Context;
import android.view.View;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ViewFactory;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.views.filemanager.placeholder_view_factory.InflateViewFactory;

public class HiDriveSearchFilesViewPlaceholderFactory implements ViewFactory {

    public HiDriveSearchFilesViewPlaceholderFactory() {
    }

    @Override
    public View create(Context context) {
        return new InflateViewFactory(R.layout.view_empty_search_folder_hint).create(context);
    }
}
