/*
 * Lists the adapter operations an adapter state works through: row change notifications, the
 * shared selection bundle, selection-status callbacks, the per-item selection availability rule
 * and the listener bundle.
 */
package com.sellalin.zuzik.itemsview.recyclerview;

import android.view.View;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemSelectionAvailability;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemView;

public interface AdapterStateContext<Item, ExternalResource, V extends View & ItemView<Item, ExternalResource>> {

  void notifyItemRangeChanged(int start, int count);

  void notifyItemChanged(int position);

  SelectStateBundle<Item> getSelectStateBundle();

  void notifyItemSelectStatusListeners(Item item, boolean selected);

  ItemSelectionAvailability<Item> getItemSelectionAvailability();

  AdapterListenerBundle<Item, ExternalResource, V> getAdapterListenerBundle();

}
