/*
 * Callback with no arguments, fired when an item is removed.
 */
package com.belnonex.hidrive.views.uploadstatus.adapter;

public interface HistoryItemAdapterListener {
    void onItemRemoved();
}
