/*
 * Creates the placeholder for an empty favorites list by inflating a fixed hint layout.
 */
package com.belnonex.hidrive.views.entity_view.placeholder_view_factory;

import android.content.Context;
import android.view.View;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ViewFactory;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.views.filemanager.placeholder_view_factory.InflateViewFactory;

public class HiDriveFavoriteFilesViewPlaceholderFactory implements ViewFactory {

    public HiDriveFavoriteFilesViewPlaceholderFactory() {
    }

    @Override
    public View create(Context context) {
        // A new inflating factory is built on each call, so every create returns a fresh view for
        // the given context.
        return new InflateViewFactory(R.layout.view_empty_favorite_hint).create(context);
    }
}
