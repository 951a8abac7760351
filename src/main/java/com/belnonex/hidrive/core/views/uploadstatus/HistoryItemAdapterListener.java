/*
 * Callback reporting that an item has been removed.
 */
package com.belnonex.hidrive.core.views.uploadstatus;

public interface HistoryItemAdapterListener {

    void onItemRemoved();
}
