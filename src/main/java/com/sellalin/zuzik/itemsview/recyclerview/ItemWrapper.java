package com.sellalin.zuzik.itemsview.recyclerview;

import androidx.annotation.Nullable;

/**
 * This is a wrapper object over some items.
 * The main idea is: any ViewHolder should know if it is in selecting mode or not, and it should know if this particular item is selected or not.
 * This abstraction stores these properties and the item itself all together.
 */
public class ItemWrapper<T> {

  private final T item;
  private boolean selectMode;
  private boolean selected;

  public ItemWrapper(T item) {
    this.item = item;
  }

  private ItemWrapper(T item, boolean selectMode, boolean selected) {
    this.item = item;
    this.selectMode = selectMode;
    this.selected = selected;
  }

  /**
   * The copy keeps the current select mode and selected flags and swaps only the item.
   */
  public ItemWrapper<T> copyWithNewItem(T item) {
    return new ItemWrapper<>(item, selectMode, selected);
  }

  public T getItem() {
    return item;
  }

  public boolean isSelectMode() {
    return selectMode;
  }

  public void setSelectMode(boolean selectMode) {
    this.selectMode = selectMode;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public void toggleSelection() {
    this.selected = !selected;
  }

  /**
   * Two wrappers are equal when their items are equal, whatever their select flags.
   */
  @Override
  public boolean equals(@Nullable Object obj) {
    return obj instanceof ItemWrapper && item.equals(((ItemWrapper) obj).item);
  }

  @Override
  public int hashCode() {
    return item == null ? 0 : item.hashCode();
  }
}
