package com.sellalin.zuzik.itemsview.recyclerview.interfaces;

/**
 * Told after the adapter's items have been replaced.
 */
public interface ContentChangeListener {
    void contentChanged();
}
