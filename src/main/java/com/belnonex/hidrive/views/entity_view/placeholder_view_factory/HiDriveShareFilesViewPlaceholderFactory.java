/*
 * Creates the placeholder for an empty shared-files list by inflating the share-files hint layout,
 * returning a new view on each create call.
 */
package com.belnonex.hidrive.views.entity_view.placeholder_view_factory;

import android.content.Context;
import android.view.View;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ViewFactory;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.views.filemanager.placeholder_view_factory.InflateViewFactory;

public class HiDriveShareFilesViewPlaceholderFactory implements ViewFactory {

    public HiDriveShareFilesViewPlaceholderFactory() {
    }

    @Override
    public View create(Context context) {
        return new InflateViewFactory(R.layout.view_empty_share_files_hint).create(context);
    }
}
