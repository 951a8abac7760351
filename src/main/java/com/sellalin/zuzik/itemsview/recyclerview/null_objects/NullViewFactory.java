/*
 * Supplies one shared ViewFactory whose create always returns a new, blank View for the given
 * context, for callers that need a factory but no particular view.
 */
package com.sellalin.zuzik.itemsview.recyclerview.null_objects;

import android.content.Context;
import android.view.View;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ViewFactory;

public class NullViewFactory implements ViewFactory {

    private static final NullViewFactory INSTANCE = new NullViewFactory();

    public static NullViewFactory getInstance() {
        return INSTANCE;
    }

    private NullViewFactory() {}

    @Override
    public View create(Context context) {
        return new View(context);
    }
}
