/*
 * Contract for views that can switch between list and grid layouts.
 */
package com.belnonex.hidrive.core.interfaces;

public interface ListGridView {
    void showListView();

    void showGridView();
}
