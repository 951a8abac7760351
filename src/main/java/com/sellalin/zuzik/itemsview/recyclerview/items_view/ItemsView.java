/*
 * A LinearLayout that inflates a swipe-to-refresh container holding a RecyclerView and a
 * placeholder frame, and fronts an adapter supplied by the caller. setAdapter has to run before
 * most other methods, because they dereference the adapter. It routes item appear and disappear
 * events into the gateways queue executor, and content changes into a fresh layout-mode
 * application. Layout modes are int keys into a map of bundles: applying one swaps decorations and
 * the layout manager, then restores the scroll state saved beforehand. Scroll positions are turned
 * into page numbers by PageCalculator, and progress indicator changes are run on the Android main
 * thread through RxJava.
 */
package com.sellalin.zuzik.itemsview.recyclerview.items_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sellalin.zuzik.itemsview.R;
import com.sellalin.zuzik.itemsview.gateway.GatewaysQueueExecutor;
import com.sellalin.zuzik.itemsview.gateway.KeyValueGatewayFactory;
import com.sellalin.zuzik.itemsview.recyclerview.AdapterStateContext;
import com.sellalin.zuzik.itemsview.recyclerview.ItemsViewAdapter;
import com.sellalin.zuzik.itemsview.recyclerview.LayoutMode;
import com.sellalin.zuzik.itemsview.recyclerview.PageChangedListener;
import com.sellalin.zuzik.itemsview.recyclerview.RecyclerViewAdapterCoordinator;
import com.sellalin.zuzik.itemsview.recyclerview.ViewHolder;
import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource;
import com.sellalin.zuzik.itemsview.recyclerview.external_resource_availability.AllAvailableExternalResourceAvailability;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ContentChangeListener;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ExternalResourceAvailability;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemAppearListener;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemClickListener;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemDisappearListener;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemLongClickListener;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemSelectedListener;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemSelectionAvailability;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemUnselectedListener;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemView;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemViewPreparedListener;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemsViewDecoration;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.RefreshListener;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ViewFactory;
import com.sellalin.zuzik.itemsview.recyclerview.null_objects.NullContentChangeListener;
import com.sellalin.zuzik.itemsview.recyclerview.null_objects.NullItemsViewDecoration;
import com.sellalin.zuzik.itemsview.recyclerview.null_objects.NullRefreshListener;
import com.sellalin.zuzik.itemsview.recyclerview.null_objects.NullScrollListener;
import com.sellalin.zuzik.itemsview.recyclerview.null_objects.NullViewFactory;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

/**
 * The Adapter type must be both a RecyclerView adapter of ViewHolder<V> and an ItemsViewAdapter,
 * so this view can hand it to the RecyclerView and also call selection, layout-mode and
 * listener-bundle methods on it.
 */
public class ItemsView
        <Item, ExternalResource, DS extends DataSource, V extends View & ItemView<Item, ExternalResource>,
                Adapter extends RecyclerView.Adapter<ViewHolder<V>> & ItemsViewAdapter<Item, ExternalResource, DS, V>>
        extends LinearLayout {

    /**
     * These three child views come from R.layout.view_items and are looked up once in the
     * constructor.
     */
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private final FrameLayout viewPlaceholder;

    private Adapter adapter;
    /**
     * Stored by setLayoutMode and handed to the coordinator on each layout-mode application.
     */
    private int progressItemViewType;
    /**
     * A key into layoutModeMap, stored by setLayoutMode and read only when a layout mode is
     * applied; it defaults to 0.
     */
    private int mode;
    /**
     * Decides per appearing item whether its view is registered with the executor; the default
     * instance is set in the constructor.
     */
    private ExternalResourceAvailability<Item> externalResourceAvailability;
    private ViewFactory placeholderViewFactory;
    private ItemsViewDecoration decoration;
    private ContentChangeListener contentChangeListener;
    /**
     * Stays null until setLayoutModeMap runs, and both decoration helpers iterate or look up this
     * map. A content change from the adapter therefore needs it set.
     */
    private Map<Integer, LayoutModeBundle<Item, ExternalResource, V>> layoutModeMap;

    private Scroll scroll;

    /**
     * Holds the item views registered on appear; entries are removed on disappear, or all at once
     * by stopRefresh.
     */
    private final GatewaysQueueExecutor<Item, ExternalResource> externalResourceGatewaysQueueExecutor = new GatewaysQueueExecutor<>();

    private RecyclerViewAdapterCoordinator<Item, ExternalResource, V, Adapter> coordinator = new RecyclerViewAdapterCoordinator<>();
    private RefreshListener refreshListener = NullRefreshListener.INSTANCE;

    public ItemsView(Context context) {
        this(context, null);
    }

    /**
     * Null-object defaults are assigned before inflation, so every listener field is non-null from
     * the start; the styled attributes are read last, once the SwipeRefreshLayout has been found.
     */
    public ItemsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        placeholderViewFactory = NullViewFactory.getInstance();
        externalResourceAvailability = AllAvailableExternalResourceAvailability.getInstance();
        decoration = NullItemsViewDecoration.INSTANCE;
        contentChangeListener = NullContentChangeListener.INSTANCE;
        scroll = new FirstVisibleTopItemViewScroll();
        inflate(context, R.layout.view_items, this);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        viewPlaceholder = findViewById(R.id.viewPlaceholder);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // A pull-to-refresh gesture goes through the same refresh() path as a programmatic call.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        readAttrs(attrs);
    }

    private void readAttrs(AttributeSet attrs) {
        // In the layout editor preview the theme attributes are skipped entirely.
        if( isInEditMode() ) {
            return;
        }
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.ItemsView, 0, 0);

        try {
            // The indicator color falls back to black when the attribute is absent; recycle runs
            // in finally so the TypedArray is released even if reading throws.
            swipeRefreshLayout.setColorSchemeColors(a.getColor(R.styleable.ItemsView_refresh_indicator_color,
                    ContextCompat.getColor(getContext(), android.R.color.black)));
        } finally {
            a.recycle();
        }
    }

    /**
     * Reports a range starting at 0 and ending at the adapter's real position for its current item
     * count. It needs setAdapter to have run first.
     */
    public void refresh() {
        refreshListener.onRefresh(0, adapter.getRealPosition(adapter.getItemCount()));
    }

    public int getItemsCount() {
        return adapter.getItemsCount();
    }

    /**
     * The three listeners are attached to the adapter's listener bundle. Appearing views join the
     * executor only when externalResourceAvailability accepts their item, while disappearing views
     * are always unregistered. A content change first re-applies the current layout mode with a
     * no-op scroll listener, then notifies the listener set through setContentChangedListener.
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.getAdapterListenerBundle().setItemAppearListener(new ItemAppearListener<Item, ExternalResource>() {
            @Override
            public void onItemAppeared(ItemView<Item, ExternalResource> itemView) {
                if (externalResourceAvailability.isAvailable(itemView.getEntity().getItem())) {
                    externalResourceGatewaysQueueExecutor.register(itemView);
                }
            }
        });
        this.adapter.getAdapterListenerBundle().setItemDisappearListener(new ItemDisappearListener<Item, ExternalResource>() {
            @Override
            public void onItemDisappeared(ItemView<Item, ExternalResource> itemView) {
                externalResourceGatewaysQueueExecutor.unregister(itemView);
            }
        });
        this.adapter.getAdapterListenerBundle().setContentChangeListener(new ContentChangeListener() {
            @Override
            public void contentChanged() {
                applyLayoutModeWithScroll(NullScrollListener.INSTANCE);
                contentChangeListener.contentChanged();
            }
        });
    }

    public void setContentChangedListener(ContentChangeListener contentChangeListener) {
        this.contentChangeListener = contentChangeListener;
    }

    /**
     * The executor is created with this view, so only its configuration can be replaced.
     */
    public void setExternalResourceGatewaysQueueExecutorConfiguration(KeyValueGatewayFactory<Item, ExternalResource> configuration) {
        externalResourceGatewaysQueueExecutor.setConfiguration(configuration);
    }

    /**
     * Passes the adapter held at this moment to the coordinator, so calling this before setAdapter
     * passes null.
     */
    public void setLayoutModeMap(Map<Integer, LayoutModeBundle<Item, ExternalResource, V>> layoutModeMap) {
        this.layoutModeMap = layoutModeMap;
        coordinator.setLayoutModeMap(this.layoutModeMap, adapter);
    }

    public List<Item> getSelectedItems() {
        return adapter.getSelectedItems();
    }

    public int getMode() {
        return adapter.getLayoutMode();
    }

    public boolean isSelectMode() {
        return adapter.isSelectMode();
    }

    /**
     * Each call adds another scroll listener without removing earlier ones. previousPageNumber
     * starts at 1, so only a move away from page 1 fires first. For example, with pageSize 20 and
     * prefetchPagesCount 3, reaching page 3 reports position 40 and count 60.
     */
    public void setOnPageChangedListener(final int pageSize, final int prefetchPagesCount, final PageChangedListener listener) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private final PageCalculator calculator = new PageCalculator(pageSize);
            private int previousPageNumber = 1;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A null pair means the coordinator found no visible range, and the scroll event
                // is ignored.
                final Pair<Integer, Integer> firstVisibleLastVisibleItemsPositions = coordinator.findFirstLastVisiblePositions(recyclerView);
                if (firstVisibleLastVisibleItemsPositions != null) {
                    final int firstPosition = firstVisibleLastVisibleItemsPositions.first;
                    final int lastPosition = firstVisibleLastVisibleItemsPositions.second;
                    int pageNumber = calculator.getPageNumber(firstPosition, lastPosition);
                    if (previousPageNumber != pageNumber) {
                        previousPageNumber = pageNumber;
                        int position = getStartPositionOfPage(pageNumber, pageSize);
                        listener.onPageChanged(position, pageSize * prefetchPagesCount);
                    }
                }
            }
        });
    }

    /**
     * This and the following listener setters write into the adapter's bundle, so they require
     * setAdapter first.
     */
    public void setItemClickListener(ItemClickListener<Item> listener) {
        adapter.getAdapterListenerBundle().setItemClickListener(listener);
    }

    public void setItemLongClickListener(ItemLongClickListener<Item> listener) {
        adapter.getAdapterListenerBundle().setItemLongClickListener(listener);
    }

    public void setItemSelectedListener(ItemSelectedListener<Item> listener) {
        adapter.getAdapterListenerBundle().setItemSelectedListener(listener);
    }

    public void setItemUnselectedListener(ItemUnselectedListener<Item> listener) {
        adapter.getAdapterListenerBundle().setItemUnselectedListener(listener);
    }

    public void setItemSelectionAvailability(ItemSelectionAvailability<Item> selectionAvailability) {
        adapter.setItemSelectionAvailability(selectionAvailability);
    }

    public void setItemViewPreparedListener(ItemViewPreparedListener<Item, ExternalResource, V> listener) {
        adapter.getAdapterListenerBundle().setItemViewPreparedListener(listener);
    }

    public void setExternalResourceAvailability(ExternalResourceAvailability<Item> availability) {
        this.externalResourceAvailability = availability;
    }

    /**
     * A null factory is replaced by the null-object factory, so setPlaceholderVisibility can
     * always call create.
     */
    public void setPlaceholderViewFactory(ViewFactory viewFactory) {
        this.placeholderViewFactory = viewFactory == null ? NullViewFactory.getInstance() : viewFactory;
    }

    public void onBeganLoadItems() {
        showProgress();
    }

    public void setDataSource(DS source) {
        adapter.setDataSource(source);
    }

    public void onLoadItemsError() {
        hideProgress();
    }

    public void onLoadItemsCompleted() {
        hideProgress();
    }

    /**
     * Besides hiding the indicator, this drops every registered item view from the executor.
     */
    private void finishAllLoading() {
        hideProgress();
        externalResourceGatewaysQueueExecutor.unregisterAll();
    }

    public void setSwipeToRefreshEnabled(boolean enabled) {
        swipeRefreshLayout.setEnabled(enabled);
    }

    public List<Item> getItems() {
        return adapter.getItems();
    }

    /**
     * Only stores the values; nothing changes on screen until applyLayoutModeWithScroll runs.
     */
    public void setLayoutMode(final int layoutMode, int progressItemViewType) {
        this.mode = layoutMode;
        this.progressItemViewType = progressItemViewType;
    }

    public void setDecoration(ItemsViewDecoration decoration) {
        this.decoration = decoration;
    }

    /**
     * The order inside onBeforeScroll matters. Every bundle's decoration is removed, then the
     * custom decoration runs, then the mode's layout manager and decoration are installed, and
     * only then does the coordinator apply the mode. All of this happens before the saved scroll
     * state is restored. The caller's listener runs after each stage.
     */
    public void applyLayoutModeWithScroll(final ScrollListener listener) {
        scroll.execute(new ScrollListener() {
            @Override
            public void onBeforeScroll() {
                clearItemDecorations();
                decoration.decorate(ItemsView.this);
                addItemDecorations(mode);
                coordinator.applyLayoutMode(mode, progressItemViewType, adapter);
                listener.onBeforeScroll();
            }

            @Override
            public void onAfterScrolled() {
                listener.onAfterScrolled();
            }
        });
    }

    /**
     * Removes the decorations of all bundles, not only the current mode's, since the previously
     * applied mode is not tracked.
     */
    private void clearItemDecorations() {
        for (LayoutModeBundle<Item, ExternalResource, V> bundle : layoutModeMap.values()) {
            if (bundle.getItemDecoration() != null) {
                recyclerView.removeItemDecoration(bundle.getItemDecoration());
            }
        }
    }

    public void notifyAboutChange() {
        adapter.notifyDataSetChanged();
    }

    /**
     * When the bundle has no layout manager, neither the manager nor the bundle's decoration is
     * installed.
     */
    private void addItemDecorations(int layoutMode) {
        LayoutModeBundle<Item, ExternalResource, V> layoutModeBundle = layoutModeMap.get(layoutMode);
        final RecyclerView.LayoutManager layoutManager = layoutModeBundle.getLayoutManager();
        if (layoutManager != null) {
            this.recyclerView.setLayoutManager(layoutManager);
            if (layoutModeBundle.getItemDecoration() != null) {
                this.recyclerView.addItemDecoration(layoutModeBundle.getItemDecoration());
            }
        }
    }

    public void applySelectMode(boolean isSelectMode) {
        if (isSelectMode) {
            coordinator.setSelectMode(adapter);
        } else {
            coordinator.setReadOnlyMode(adapter);
        }
    }

    public void applySelectMode(Item item) {
        coordinator.setSelectMode(item, adapter);
    }

    public void selectAll() {
        coordinator.selectAll(adapter);
    }

    public void unselectAll() {
        coordinator.unSelectAll(adapter);
    }

    public void stopRefresh() {
        finishAllLoading();
    }

    /**
     * Any value other than VISIBLE, INVISIBLE included, hides the frame with GONE. Showing it
     * creates a new placeholder view each time, and that view replaces the old one.
     */
    public void setPlaceholderVisibility(int visibility) {
        if (visibility == VISIBLE) {
            View view = placeholderViewFactory.create(getContext());
            viewPlaceholder.removeAllViews();
            viewPlaceholder.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            viewPlaceholder.setVisibility(VISIBLE);
        } else {
            viewPlaceholder.setVisibility(GONE);
        }
    }

    public void showProgress() {
        executeOnMainThread(new Action() {
            @Override
            public void execute() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    public void hideProgress() {
        executeOnMainThread(new Action() {
            @Override
            public void execute() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * subscribeOn the main-thread scheduler makes the action run on the main thread whatever
     * thread calls this. Completion is ignored and any error is only printed.
     */
    private void executeOnMainThread(Action action) {
        Completable.fromAction(new io.reactivex.functions.Action() {
            @Override
            public void run() {
                action.execute();
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Action() {
                    @Override
                    public void run() {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * An index of -1 means the adapter does not contain the item, and no scroll happens.
     */
    public void scrollToItem(Item item) {
        final int position = adapter.getItemIndex(item);
        if (position != -1) {
            recyclerView.scrollToPosition(position);
        }
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    /**
     * Page numbers are 1-based: page 3 with size 20 starts at position 40.
     */
    private int getStartPositionOfPage(int pageNumber, int pageSize) {
        return pageNumber * pageSize - pageSize;
    }

    private interface Action {
        void execute();
    }

    /**
     * The strategy that wraps a layout-mode change between saving and restoring the scroll
     * position.
     */
    private interface Scroll {
        void execute(ScrollListener scrollListener);
    }

    /**
     * The layout manager's state is saved before onBeforeScroll and restored into whichever
     * manager is current afterwards, possibly a new one installed during onBeforeScroll. This
     * keeps the visible position across a mode change.
     */
    private class FirstVisibleTopItemViewScroll implements Scroll {

        @Override
        public void execute(ScrollListener scrollListener) {
            final Parcelable recyclerViewInstanceState = getRecyclerViewInstanceState();
            scrollListener.onBeforeScroll();
            restoreRecyclerViewInstanceState(recyclerViewInstanceState);
            scrollListener.onAfterScrolled();
        }

        private void restoreRecyclerViewInstanceState(Parcelable recyclerViewInstanceState) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Nothing is restored when no layout manager was present at either point.
            if (layoutManager != null && recyclerViewInstanceState != null) {
                layoutManager.onRestoreInstanceState(recyclerViewInstanceState);
            }
        }

        private Parcelable getRecyclerViewInstanceState() {
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            return layoutManager != null ? layoutManager.onSaveInstanceState() : null;
        }
    }
}
