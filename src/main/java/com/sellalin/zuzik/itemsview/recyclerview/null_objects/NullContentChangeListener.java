/*
 * A content change listener that ignores every call. Its constructor is private, so the public
 * INSTANCE is the only object of this class.
 */
package com.sellalin.zuzik.itemsview.recyclerview.null_objects;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ContentChangeListener;

/**
 * Does nothing.
 */
public class NullContentChangeListener implements ContentChangeListener {

    public static final NullContentChangeListener INSTANCE = new NullContentChangeListener();

    private NullContentChangeListener() {
    }

    @Override
    public void contentChanged() {
        // do nothing
    }
}
