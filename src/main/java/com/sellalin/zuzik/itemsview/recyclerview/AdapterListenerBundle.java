/*
 * Holds the eight callbacks an adapter fires for clicks, long clicks, selection changes, item
 * views appearing, disappearing and being prepared, and content changes. Each field starts as a
 * shared null object, so an adapter can call any getter's result without a null check. The seven
 * item-listener setters put that same null object back when given null, so their getters never
 * return null. The content-change setter has no such fallback.
 */
package com.sellalin.zuzik.itemsview.recyclerview;

import android.view.View;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ContentChangeListener;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemAppearListener;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemClickListener;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemDisappearListener;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemLongClickListener;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemSelectedListener;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemUnselectedListener;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemView;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemViewPreparedListener;
import com.sellalin.zuzik.itemsview.recyclerview.null_objects.NullContentChangeListener;
import com.sellalin.zuzik.itemsview.recyclerview.null_objects.NullItemAppearListener;
import com.sellalin.zuzik.itemsview.recyclerview.null_objects.NullItemClickListener;
import com.sellalin.zuzik.itemsview.recyclerview.null_objects.NullItemDisappearListener;
import com.sellalin.zuzik.itemsview.recyclerview.null_objects.NullItemLongClickListener;
import com.sellalin.zuzik.itemsview.recyclerview.null_objects.NullItemSelectedListener;
import com.sellalin.zuzik.itemsview.recyclerview.null_objects.NullItemUnselectedListener;
import com.sellalin.zuzik.itemsview.recyclerview.null_objects.NullItemViewPreparedListener;

/**
 * The type parameters match the adapter's, so the view-prepared listener receives the concrete
 * view type V rather than a plain View.
 */
public class AdapterListenerBundle<Item, ExternalResource, V extends View & ItemView<Item, ExternalResource>> {

  /**
   * Every listener field starts as a shared null-object instance, so events that arrive before
   * anything is registered become no-ops.
   */
  private ItemClickListener<Item> itemClickListener = NullItemClickListener.getInstance();
  private ItemLongClickListener<Item> itemLongClickListener = NullItemLongClickListener.getInstance();
  private ItemSelectedListener<Item> itemSelectedListener = NullItemSelectedListener.getInstance();
  private ItemUnselectedListener<Item> itemUnselectedListener = NullItemUnselectedListener.getInstance();
  private ItemAppearListener<Item, ExternalResource> itemAppearListener = NullItemAppearListener.getInstance();
  private ItemDisappearListener<Item, ExternalResource> itemDisappearListener = NullItemDisappearListener.getInstance();
  private ItemViewPreparedListener<Item, ExternalResource, V> itemViewPreparedListener = NullItemViewPreparedListener.getInstance();
  /**
   * The content-change default is a singleton field rather than a getInstance call; the paged
   * adapter calls it after each list it submits.
   */
  private ContentChangeListener contentChangeListener = NullContentChangeListener.INSTANCE;

  public ItemClickListener<Item> getItemClickListener() {
    return itemClickListener;
  }

  public void setItemClickListener(ItemClickListener<Item> itemClickListener) {
    // A null argument restores the null object, so clearing a listener silences its events instead
    // of leaving a null field behind.
    this.itemClickListener = itemClickListener != null ? itemClickListener : NullItemClickListener.getInstance();
  }

  public ItemLongClickListener<Item> getItemLongClickListener() {
    return itemLongClickListener;
  }

  public void setItemLongClickListener(ItemLongClickListener<Item> itemLongClickListener) {
    // Uses the same null fallback; the paged adapter reports a long click as consumed whatever
    // this listener does.
    this.itemLongClickListener = itemLongClickListener != null ? itemLongClickListener : NullItemLongClickListener.getInstance();
  }

  public ItemSelectedListener<Item> getItemSelectedListener() {
    return itemSelectedListener;
  }

  public void setItemSelectedListener(ItemSelectedListener<Item> itemSelectedListener) {
    // The paged adapter calls both onItemSelected and onAllItemsSelected on this listener, so a
    // cleared one swallows both events.
    this.itemSelectedListener = itemSelectedListener != null ? itemSelectedListener : NullItemSelectedListener.getInstance();
  }

  public ItemUnselectedListener<Item> getItemUnselectedListener() {
    return itemUnselectedListener;
  }

  public void setItemUnselectedListener(ItemUnselectedListener<Item> itemUnselectedListener) {
    this.itemUnselectedListener = itemUnselectedListener != null ? itemUnselectedListener : NullItemUnselectedListener.getInstance();
  }

  public ItemAppearListener<Item, ExternalResource> getItemAppearListener() {
    return itemAppearListener;
  }

  public void setItemAppearListener(ItemAppearListener<Item, ExternalResource> itemAppearListener) {
    // The paged adapter calls this listener right after an item view is displayed during binding.
    this.itemAppearListener = itemAppearListener != null ? itemAppearListener : NullItemAppearListener.getInstance();
  }

  public ItemDisappearListener<Item, ExternalResource> getItemDisappearListener() {
    return itemDisappearListener;
  }

  public void setItemDisappearListener(ItemDisappearListener<Item, ExternalResource> itemDisappearListener) {
    // The paged adapter calls this listener when a recycled view still holds an entity, so
    // progress rows never reach it.
    this.itemDisappearListener = itemDisappearListener != null ? itemDisappearListener : NullItemDisappearListener.getInstance();
  }

  public ItemViewPreparedListener<Item, ExternalResource, V> getItemViewPreparedListener() {
    return itemViewPreparedListener;
  }

  public void setItemViewPreparedListener(ItemViewPreparedListener<Item, ExternalResource, V> itemViewPreparedListener) {
    // Runs right after the appear listener in each bind and receives the same view.
    this.itemViewPreparedListener = itemViewPreparedListener != null ? itemViewPreparedListener : NullItemViewPreparedListener.getInstance();
  }

  public void setContentChangeListener(ContentChangeListener contentChangeListener) {
    // Unlike the other setters, this one stores its argument as given with no null-object
    // fallback, and the getter returns that value unchanged.
    this.contentChangeListener = contentChangeListener;
  }

  public ContentChangeListener getContentChangeListener() {
    return contentChangeListener;
  }
}
