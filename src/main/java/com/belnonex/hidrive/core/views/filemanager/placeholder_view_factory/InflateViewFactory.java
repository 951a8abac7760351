/*
 * Inflates the layout resource given at construction as a new view on each create call.
 */
package com.belnonex.hidrive.core.views.filemanager.placeholder_view_factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ViewFactory;

/**
 * Inflates a new view from one layout on every call.
 */
public class InflateViewFactory implements ViewFactory<View> {

    private final int layoutResId;

    public InflateViewFactory(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    @Override
    public View create(Context context) {
        // With a null parent the view comes back unattached, and the layout root's layout_
        // attributes are not applied.
        return LayoutInflater.from(context).inflate(layoutResId, null);
    }
}
