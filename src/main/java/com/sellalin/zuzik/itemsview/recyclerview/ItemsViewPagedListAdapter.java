/*
 * Shows a paged list of items as RecyclerView rows, with a selection mode and switchable layouts.
 * A data source's PagedList stream is submitted to the PagedListAdapter base. Its status stream
 * adds one trailing progress row while loading runs and removes it afterwards. Each bound item is
 * registered in a shared SelectStateBundle, whose wrapper carries its selection flags. Clicks,
 * long clicks and selection calls go to the current AdapterState, either read-only or select mode,
 * which reaches back through the AdapterStateContext methods. View creation follows the current
 * layout mode, and all callbacks go out through the AdapterListenerBundle.
 */
package com.sellalin.zuzik.itemsview.recyclerview;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;

import com.sellalin.zuzik.itemsview.recyclerview.adapter.PagedDataSource;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemSelectionAvailability;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemView;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemViewSelectModeListener;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemViewSizeChanger;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ViewFactory;
import com.sellalin.zuzik.itemsview.recyclerview.item_selection_availability.AllAvailableItemSelectionAvailability;
import com.sellalin.zuzik.itemsview.recyclerview.items_view.LayoutModeBundle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class ItemsViewPagedListAdapter<Item,
        ExternalResource,
        V extends View & ItemView<Item, ExternalResource>> extends PagedListAdapter<Item, ViewHolder<V>>
        implements ItemsViewAdapter<Item, ExternalResource, PagedDataSource<Item>, V> {

  /**
   * Builds the view for the trailing progress row; it is used only for the progress view type.
   */
  private final ViewFactory<V> loadingPlaceholderViewFactory;

  /**
   * Holds the last status from the data source; it stays null until the first emission, and null
   * means no progress row.
   */
  private PagedDataSource.Status status;

  private final AllAvailableItemSelectionAvailability<Item> defaultItemSelectionAvailability = AllAvailableItemSelectionAvailability.getInstance();
  private final LayoutModeStateBundle<Item, ExternalResource, V> layoutModeStateBundle = new LayoutModeStateBundle<>();
  private final SelectStateBundle<Item> selectStateBundle = new SelectStateBundle<>();
  /**
   * Falls back to the all-available default whenever the setter receives null.
   */
  private ItemSelectionAvailability<Item> itemSelectionAvailability = defaultItemSelectionAvailability;
  private final AdapterListenerBundle<Item, ExternalResource, V> listenerBundle = new AdapterListenerBundle<>();


  private final AdapterState<Item> selectModeAdapterState;
  private final AdapterState<Item> readOnlyModeAdapterState;
  /**
   * Receives every forwarded click and selection call; it is reassigned only through
   * applyAdapterState.
   */
  private AdapterState<Item> currentAdapterState;

  /**
   * Holds the current data source's subscriptions and any selectAll loads; all of them are cleared
   * when a new data source is set.
   */
  private CompositeDisposable compositeDisposable = new CompositeDisposable();

  private PagedDataSource<Item> dataSource;

  public ItemsViewPagedListAdapter(
          @NonNull DiffUtil.ItemCallback<Item> diffCallback,
          ViewFactory<V> loadingPlaceholderViewFactory
  ) {
    super(diffCallback);
    this.loadingPlaceholderViewFactory = loadingPlaceholderViewFactory;

    // Both states are built once with this adapter as their context and then reused; the adapter
    // starts in read-only mode.
    readOnlyModeAdapterState = new ReadOnlyModeAdapterState<>(this);
    selectModeAdapterState = new SelectModeAdapterState<>(this);
    applyAdapterState(readOnlyModeAdapterState);
  }

  private void applyAdapterState(AdapterState<Item> adapterState) {
    // The field is assigned before applyStrategy runs, so any adapter call made during the
    // strategy reaches the new state.
    currentAdapterState = adapterState;
    currentAdapterState.applyStrategy();
  }

  @Override
  public void setDataSource(PagedDataSource<Item> dataSource) {
    this.dataSource = dataSource;
    // Dropping the earlier subscriptions first stops a previous source from submitting lists or
    // statuses after the switch; any selectAll load still in flight is dropped too.
    compositeDisposable.clear();
    compositeDisposable.add(dataSource.load().subscribe(new Consumer<PagedList<Item>>() {
      @Override
      public void accept(PagedList<Item> items) {
        // Selection wrappers are validated before the new list reaches the differ.
        currentAdapterState.validateSelectionInItemWrappers();
        // The content-change listener fires from submitList's commit callback, once the new list
        // is in place.
        ItemsViewPagedListAdapter.this.submitList(items, new Runnable() {
          @Override
          public void run() {
            listenerBundle.getContentChangeListener().contentChanged();
          }
        });
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {
        // Load errors are only printed, and the list already shown stays in place.
        throwable.printStackTrace();
      }
    }));
    compositeDisposable.add(dataSource.status().subscribe(new Consumer<PagedDataSource.Status>() {
      @Override
      public void accept(PagedDataSource.Status status) {
        setStatus(status);
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {
        throwable.printStackTrace();
      }
    }));
  }

  @Override
  public List<Item> getItems() {
    // Returns the items known to the selection bundle, which gains items as rows are bound or
    // after selectAll, rather than reading the current paged list.
    return selectStateBundle.getItems();
  }

  @Override
  public int getRealPosition(int pos) {
    PagedList<Item> items = getCurrentList();
    // With a position offset of 40, row 3 maps to 43; with no list submitted yet, the row number
    // is returned unchanged.
    return pos + (items != null ? items.getPositionOffset() : 0);
  }

  @Override
  public int getItemsCount() {
    PagedList<Item> items = getCurrentList();
    // Counts only the loaded list entries; unlike getItemCount, it leaves out the progress row.
    return items != null ? items.size() : 0;
  }

  @Override
  public int getItemIndex(Item item) {
    PagedList<Item> items = getCurrentList();
    return items != null ? items.indexOf(item) : -1;
  }

  @Override
  public List<Item> getSelectedItems() {
    return selectStateBundle.selectedItems();
  }

  @Override
  public int getLayoutMode() {
    return layoutModeStateBundle.getLayoutMode();
  }

  @Override
  public int getItemViewType(int position) {
    // The last row is the progress row only while the status is RUNNING. Every other row uses the
    // layout mode number itself as its view type, so the layout mode and the progress type must
    // differ, or item rows would be created and skipped as progress rows.
    if (hasExtraRow(status) && position == getItemCount() - 1) return getProgressItemViewType();
    return layoutModeStateBundle.getLayoutMode();
  }

  private int getProgressItemViewType() {
    return layoutModeStateBundle.getProgressItemViewType();
  }

  @Override
  public void setLayoutMode(int layoutMode, int progressItemViewType) {
    // Only stores the two values; nothing here triggers a rebind.
    layoutModeStateBundle.setLayoutMode(layoutMode);
    layoutModeStateBundle.setProgressItemViewType(progressItemViewType);
  }

  @Override
  public void setLayoutModeMap(Map<Integer, LayoutModeBundle<Item, ExternalResource, V>> layoutModeMap) {
    layoutModeStateBundle.setLayoutModeMap(layoutModeMap);
  }

  @Override
  public boolean isSelectMode() {
    return currentAdapterState.isSelectMode();
  }

  @Override
  public void setSelectMode() {
    applyAdapterState(selectModeAdapterState);
  }

  @Override
  public void setReadOnlyMode() {
    applyAdapterState(readOnlyModeAdapterState);
  }

  @Override
  public void setSelectMode(Item item) {
    // The switch must come first, because select goes to whichever state is current and would
    // otherwise reach the read-only state.
    setSelectMode();
    currentAdapterState.select(item);
  }

  @Override
  public void selectAll() {
    // Requires setDataSource to have run. All items load off the main thread; on the main thread
    // the bundle is then cleared and refilled with each item before the state marks them selected.
    compositeDisposable.add(dataSource.loadAll()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(new Consumer<List<Item>>() {
              @Override
              public void accept(List<Item> res) throws Exception {
                selectStateBundle.clear();
                for (Item item : res) {
                  selectStateBundle.addItem(item);
                }
              }
            })
            .subscribe(new Consumer<List<Item>>() {
              @Override
              public void accept(List<Item> res) throws Exception {
                currentAdapterState.selectAll();
                listenerBundle.getItemSelectedListener().onAllItemsSelected();
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                // On failure the state still selects all, acting on whatever the bundle holds at
                // that moment, and the all-selected listener still fires.
                Log.d(ItemsViewPagedListAdapter.class.getSimpleName(),
                        "error during updating: " + throwable.getMessage());
                currentAdapterState.selectAll();
                listenerBundle.getItemSelectedListener().onAllItemsSelected();
              }
            })
    );
  }

  @Override
  public void unselectAll() {
    currentAdapterState.unselectAll();
  }

  @Override
  public void setItemSelectionAvailability(
          @Nullable
                  ItemSelectionAvailability<Item> itemSelectionAvailability
  ) {
    this.itemSelectionAvailability = itemSelectionAvailability != null ? itemSelectionAvailability : defaultItemSelectionAvailability;
  }

  @NonNull
  @Override
  public ViewHolder<V> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // The progress row gets the placeholder view. Any other type is built with the current layout
    // mode's factory and size changer, whatever its view type number.
    if (viewType == getProgressItemViewType()) {
      return new ViewHolder<>(loadingPlaceholderViewFactory.create(parent.getContext()));
    }
    // create entity view (it doesn't bind entity data; entity data in separate time)
    V entityView = getItemViewFactory().create(parent.getContext());
    getItemViewSizeChanger().changeSize(parent.getContext(), entityView);

    // create view holder
    return new ViewHolder<>(entityView);
  }

  private ItemWrapper<Item> getOrCreateItemWrapper(int position) {
    // PagedListAdapter.getItem also asks the paged list to load around this position, and it
    // returns null for a placeholder that has not loaded yet.
    Item item = getItem(position);
    if (item != null) {
      // The item is registered first and then looked up, so the holder shows the bundle's wrapper,
      // the same object the selection states change.
      selectStateBundle.addItem(item);
      return selectStateBundle.findWrapper(item);
    }
    return null;
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder<V> holder, int position) {
    int itemViewType = getItemViewType(position);
    // Progress rows carry no item, so nothing is displayed or wired.
    if (itemViewType == getProgressItemViewType()) return;

    // bind entity view with concrete item content
    final ItemWrapper<Item> itemWrapper = getOrCreateItemWrapper(position);
    // A null item leaves the view as it was.
    if (itemWrapper == null) return;

    if (currentAdapterState.isSelectMode()) {
      // Binding only ever sets select mode to true on the wrapper.
      itemWrapper.setSelectMode(true);
    }
    holder.getView().display(itemWrapper);

    // set listeners
    holder.getView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The position is read at click time, so it follows moves made after binding; it can be
        // NO_POSITION (-1) once the row is being removed.
        ItemsViewPagedListAdapter.this.onItemClick(itemWrapper, holder.getAdapterPosition());
      }
    });

    holder.getView().setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        currentAdapterState.onItemLongClick(itemWrapper, holder.getAdapterPosition());
        // Returning true consumes the long click, so no normal click follows it.
        return true;
      }
    });

    holder.getView().setItemViewSelectModeListener(new ItemViewSelectModeListener<Item>() {
      @Override
      public void changeSelectStatus(Item item) {
        // The view reports an item, so its wrapper is looked up in the bundle; an item the bundle
        // does not know is ignored.
        ItemWrapper<Item> itemWrapper = selectStateBundle.findWrapper(item);
        if (itemWrapper != null) {
          ItemsViewPagedListAdapter.this.onItemClick(itemWrapper, holder.getAdapterPosition());
        }
      }
    });

    // notify listeners
    listenerBundle.getItemAppearListener().onItemAppeared(holder.getView());
    // Both listeners run after display and listener wiring, and each receives the bound view.
    listenerBundle.getItemViewPreparedListener().onItemViewPrepared(holder.getView());
  }

  @Override
  public void onViewRecycled(@NonNull ViewHolder<V> holder) {
    // Views that never showed an entity, such as progress rows, raise no disappear event.
    if (holder.getView().getEntity() != null) {
      listenerBundle.getItemDisappearListener().onItemDisappeared(holder.getView());
    }
    super.onViewRecycled(holder);
  }


  public void setStatus(PagedDataSource.Status status) {
    // Example: with 20 items and the status going from null to RUNNING, previous is false and
    // hasExtraRow is true. Because this.status is updated before the notify, getItemCount returns
    // 21 and the row is inserted at 20. Going back, getItemCount returns 20 again and position 20
    // is removed.
    boolean previous = hasExtraRow(this.status);
    boolean hasExtraRow = hasExtraRow(status);
    PagedDataSource.Status oldStatus = this.status;
    this.status = status;
    if (previous != hasExtraRow) {
      if (previous) {
        notifyItemRemoved(getItemCount());
      } else {
        notifyItemInserted(getItemCount() - 1);
      }
    } else if (hasExtraRow && oldStatus != status) {
      notifyItemChanged(getItemCount() - 1);
    }
  }

  private boolean hasExtraRow(PagedDataSource.Status status) {
    // Only RUNNING shows the progress row; null and every other status hide it.
    return status != null && status == PagedDataSource.Status.RUNNING;
  }

  @Override
  public int getItemCount() {
    // The base count is the submitted list's size, and one row is added while loading runs.
    return super.getItemCount() + (hasExtraRow(status) ? 1 : 0);
  }


  // ---  ItemClick event handling ---
  private void onItemClick(ItemWrapper<Item> itemWrapper, int position) {
    currentAdapterState.onItemClick(itemWrapper, position);
  }
  // --- ItemClick event handling ---

  private ViewFactory<V> getItemViewFactory() {
    // The factory, like the size changer below, is chosen by the current layout mode, so a mode
    // change affects only views created afterwards.
    int currentLayoutMode = layoutModeStateBundle.getLayoutMode();
    return layoutModeStateBundle.findItemViewFactory(currentLayoutMode);
  }

  private ItemViewSizeChanger<V> getItemViewSizeChanger() {
    int currentLayoutMode = layoutModeStateBundle.getLayoutMode();
    return layoutModeStateBundle.findItemViewSizeChanger(currentLayoutMode);
  }

  // interface implementations
  @Override
  public SelectStateBundle<Item> getSelectStateBundle() {
    return selectStateBundle;
  }

  @Override
  public AdapterListenerBundle<Item, ExternalResource, V> getAdapterListenerBundle() {
    return listenerBundle;
  }

  @Override
  public ItemSelectionAvailability<Item> getItemSelectionAvailability() {
    return itemSelectionAvailability;
  }

  @Override
  public void notifyItemSelectStatusListeners(Item item, boolean isSelected) {
    // True goes to the selected listener and false to the unselected one.
    if (isSelected) listenerBundle.getItemSelectedListener().onItemSelected(item);
    else listenerBundle.getItemUnselectedListener().onItemUnselected(item);
  }


}
