/*
 * Loads a list of items asynchronously into a RecyclerView and sends clicks and selection through
 * a swappable mode object. A data source is subscribed on an IO thread and its result is delivered
 * on the main thread. The list is stored together with a selection bundle that wraps each item,
 * and then the whole list is redrawn. Each view is created by the factory registered for the
 * current layout mode and bound to the wrapper of its item. The current AdapterState, read-only or
 * select, decides what clicks, long clicks and select or unselect calls do. Listener bundle
 * callbacks report content changes, selection changes and views appearing or disappearing.
 */
package com.sellalin.zuzik.itemsview.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Item views must be both Android Views and ItemViews, so a holder can attach click listeners and
 * call display on the same object.
 */
@SuppressWarnings("unchecked")
public class ItemsViewRecyclerViewAdapter<Item, ExternalResource, V extends View & ItemView<Item, ExternalResource>> extends RecyclerView.Adapter<ViewHolder<V>> implements ItemsViewAdapter<Item, ExternalResource, DataSource<List<Item>>, V> {

    private final LayoutModeStateBundle<Item, ExternalResource, V> layoutModeStateBundle = new LayoutModeStateBundle<>();
    private final SelectStateBundle<Item> selectStateBundle = new SelectStateBundle<>();
    private final AdapterListenerBundle<Item, ExternalResource, V> listenerBundle = new AdapterListenerBundle<>();

    private final AllAvailableItemSelectionAvailability<Item> defaultItemSelectionAvailability = AllAvailableItemSelectionAvailability.getInstance();
    private ItemSelectionAvailability<Item> itemSelectionAvailability = defaultItemSelectionAvailability;

    /**
     * Holds the subscription of the current load and is cleared whenever a new data source is set.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Starts empty so counts and lookups work before the first load finishes.
     */
    private List<Item> dataSourceItems = new ArrayList<>();
    private final AdapterState<Item> selectModeAdapterState;
    private final AdapterState<Item> readOnlyModeAdapterState;

    /**
     * Every click, long click and selection call is forwarded to this state, and it is replaced
     * only through applyAdapterState.
     */
    private AdapterState<Item> currentAdapterState;

    public ItemsViewRecyclerViewAdapter() {
        super();
        // Both states receive this adapter, so they are built before applyAdapterState first uses
        // one, and the adapter starts in read-only mode.
        readOnlyModeAdapterState = new ReadOnlyModeAdapterState<>(this);
        selectModeAdapterState = new SelectModeAdapterState<>(this);
        // Ids come from each item's position in getItemId, so every item gets a distinct id.
        setHasStableIds(true);
        applyAdapterState(readOnlyModeAdapterState);
    }

    private void applyAdapterState(AdapterState<Item> adapterState) {
        // The field is assigned before applyStrategy runs, so any adapter call the strategy makes
        // already sees the new state.
        currentAdapterState = adapterState;
        currentAdapterState.applyStrategy();
    }

    private void setItems(List<Item> dataSourceItems) {
        this.dataSourceItems = dataSourceItems;
        // The selection bundle gets the new list before validation, so the current state checks
        // its selections against wrappers for the new items.
        selectStateBundle.setItems(dataSourceItems);
        currentAdapterState.validateSelectionInItemWrappers();
    }

    @Override
    public void setDataSource(DataSource<List<Item>> dataSource) {
        // Dropping the previous subscription keeps a slower earlier load from replacing the items
        // of a newer source.
        compositeDisposable.clear();

        // Loading runs on the IO scheduler and results arrive on the main thread, where changing
        // adapter data and notifying the RecyclerView is allowed.
        compositeDisposable.add(
                dataSource.load()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<Item>>() {
                            @Override
                            public void accept(List<Item> items) {
                                setItems(items);
                                // The whole list is redrawn because no difference between the old
                                // and new lists is computed.
                                notifyDataSetChanged();
                                listenerBundle.getContentChangeListener().contentChanged();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // A failed load only prints the trace, and the items already shown
                                // stay in place with no listener told.
                                throwable.printStackTrace();
                            }
                        })
        );
    }

    @Override
    public long getItemId(int position) {
        // The id is derived from the position, so equal items or colliding hash codes never share
        // an id.
        return position;
    }

    @Override
    public List<Item> getItems() {
        return dataSourceItems;
    }

    @Override
    public int getItemsCount() {
        return getItemCount();
    }

    @Override
    public int getItemIndex(Item entity) {
        // Matches with equals through indexOf, so an item not in the current list gives -1.
        return dataSourceItems.indexOf(entity);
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
    public void setLayoutMode(int layoutMode, int progressItemType) {
        layoutModeStateBundle.setLayoutMode(layoutMode);
        layoutModeStateBundle.setProgressItemViewType(progressItemType);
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
    public void setSelectMode(Item entity) {
        // The mode is switched first so the select call reaches the select-mode state rather than
        // the read-only one.
        setSelectMode();
        currentAdapterState.select(entity);
    }

    @Override
    public void selectAll() {
        currentAdapterState.selectAll();
        // The all-selected callback fires after the state's selectAll, whatever mode is current.
        listenerBundle.getItemSelectedListener().onAllItemsSelected();
    }

    @Override
    public void unselectAll() {
        currentAdapterState.unselectAll();
    }

    @Override
    public void setItemSelectionAvailability(ItemSelectionAvailability<Item> itemSelectionAvailability) {
        // Passing null restores the default that treats every item as selectable.
        this.itemSelectionAvailability = itemSelectionAvailability == null ? defaultItemSelectionAvailability : itemSelectionAvailability;
    }

    @Override
    public ViewHolder<V> onCreateViewHolder(ViewGroup parent, int viewType) {
        // The factory is chosen by the current layout mode, not by viewType. The layout mode map
        // must hold a bundle for that mode, or the lookup returns null and create cannot be
        // called.
        V v = getItemViewFactory().create(parent.getContext());

        getItemViewSizeChanger().changeSize(parent.getContext(), v);

        return new ViewHolder<>(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder<V> holder, final int position) {
        // The wrapper is looked up by item and carries the selection flag that display shows.
        final ItemWrapper<Item> itemWrapper = selectStateBundle.findWrapper(dataSourceItems.get(position));

        holder.getView().display(itemWrapper);

        // Clicks read currentAdapterState when they happen, so a mode change after binding still
        // applies, while position stays the value captured at bind time.
        holder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(itemWrapper, position);
            }
        });

        holder.getView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                currentAdapterState.onItemLongClick(itemWrapper, position);

                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

        holder.getView().setItemViewSelectModeListener(new ItemViewSelectModeListener<Item>() {
            @Override
            public void changeSelectStatus(Item item) {
                ItemWrapper<Item> wrapper = selectStateBundle.findWrapper(item);
                // Items the selection bundle has no wrapper for are ignored.
                if (wrapper != null) {
                    onItemClick(wrapper, position);
                }
            }
        });

        //noinspection unchecked
        listenerBundle.getItemAppearListener().onItemAppeared(holder.getView());
        //noinspection unchecked
        listenerBundle.getItemViewPreparedListener().onItemViewPrepared(holder.getView());
    }

    @Override
    public void onViewRecycled(ViewHolder<V> holder) {
        // Only views that showed an entity report disappearing, so a view that never displayed one
        // is not reported.
        if (holder.getView().getEntity() != null) {
            //noinspection unchecked
            listenerBundle.getItemDisappearListener().onItemDisappeared(holder.getView());
        }
        super.onViewRecycled(holder);
    }

    private void onItemClick(final ItemWrapper<Item> itemWrapper, final int position) {
        currentAdapterState.onItemClick(itemWrapper, position);
    }

    @Override
    public int getItemCount() {
        return dataSourceItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All positions share one view type, the current layout mode. After a mode change new
        // holders get a different type, so RecyclerView does not reuse views built for the old
        // mode.
        return layoutModeStateBundle.getLayoutMode();
    }

    private ViewFactory<V> getItemViewFactory() {
        int layoutMode = layoutModeStateBundle.getLayoutMode();
        return layoutModeStateBundle.findItemViewFactory(layoutMode);
    }

    private ItemViewSizeChanger<V> getItemViewSizeChanger() {
        int layoutMode = layoutModeStateBundle.getLayoutMode();
        return layoutModeStateBundle.findItemViewSizeChanger(layoutMode);
    }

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
    public void notifyItemSelectStatusListeners(Item item, boolean isSelect) {
        // True goes to the selected listener and false to the unselected one.
        if (isSelect) {
            listenerBundle.getItemSelectedListener().onItemSelected(item);
        } else {
            listenerBundle.getItemUnselectedListener().onItemUnselected(item);
        }
    }

    @Override
    public int getRealPosition(int position) {
        // Adapter positions map one-to-one to list indexes.
        return position;
    }
}
