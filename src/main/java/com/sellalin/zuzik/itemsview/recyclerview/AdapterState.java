/*
 * Describes one adapter mode; the adapter forwards clicks, selection calls and validation to its
 * current state and switches states through applyStrategy.
 */
package com.sellalin.zuzik.itemsview.recyclerview;

public interface AdapterState<Item> {

  boolean isSelectMode();

  void onItemClick(ItemWrapper<Item> item, int position);

  void onItemLongClick(ItemWrapper<Item> item, int position);

  void select(Item item);

  void selectAll();

  void unselectAll();

  void validateSelectionInItemWrappers();

  void applyStrategy();
}
