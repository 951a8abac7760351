/*
 * Hosts a file-manager list as a navigation leaf: it wires an items view to a model that loads
 * entities and emits data sources, and keeps layout, sorting, selection and refresh in step with
 * the user's toolbar actions. The constructor builds the component, configures the items view and
 * applies stored display parameters. onCreate/onDestroy bracket the data-source subscription,
 * while doOnStart/doOnStop bracket the model listener and the debounced content-change
 * subscription. Select mode, layout mode and sort changes all end in re-applying display
 * parameters and telling the container its content changed. Two pluggable strategies decide
 * whether closing select mode or an update triggers a fresh load.
 */
package com.belnonex.hidrive.core.views.filemanager.entity_view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewTreeObserver;

import androidx.arch.core.util.Function;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.zuzik.itemsview.recyclerview.ItemsViewAdapter;
import com.sellalin.zuzik.itemsview.recyclerview.ViewHolder;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ContentChangeListener;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemClickListener;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemLongClickListener;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemSelectedListener;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemUnselectedListener;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemViewPreparedListener;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemsViewDecoration;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.RefreshListener;
import com.sellalin.zuzik.itemsview.recyclerview.items_view.ItemsView;
import com.sellalin.zuzik.itemsview.recyclerview.items_view.ScrollListener;
import com.sellalin.zuzik.itemsview.recyclerview.null_objects.NullItemLongClickListener;
import com.sellalin.zuzik.itemsview.recyclerview.null_objects.NullRefreshListener;
import com.sellalin.zuzik.itemsview.recyclerview.null_objects.NullScrollListener;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.view.LeafNavigationView;
import com.belnonex.hidrive.core.R;
import com.belnonex.hidrive.core.dialogs.stylized.sort.RadioItemClickListener;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ActionStack;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.receiver.ScreenReceiver;
import com.belnonex.hidrive.core.utils.InterfaceNotImplementedException;
import com.belnonex.hidrive.core.utils.ScreenUtils;
import com.belnonex.hidrive.core.utils.file_view_display_params.DisplayMode;
import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;
import com.belnonex.hidrive.core.views.contextbar.ToolbarItemClickListener;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.filemanager.entity_view.display_mode_change_listener.DisplayModeChangeListener;
import com.belnonex.hidrive.core.views.filemanager.entity_view.display_mode_change_listener.NullDisplayModeChangeListener;
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.EntityViewModelListener;
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.IEntityViewModel;
import com.belnonex.hidrive.core.views.filemanager.entity_view.new_entity_view.CloseSelectModeClickListener;
import com.belnonex.hidrive.core.views.filemanager.entity_view.new_entity_view.NavigateBackClickListener;
import com.belnonex.hidrive.core.views.filemanager.entity_view.new_entity_view.OrientationChangedListener;
import com.belnonex.hidrive.core.views.filemanager.entity_view.select_mode_change_listener.NullSelectModeChangeListener;
import com.belnonex.hidrive.core.views.filemanager.entity_view.select_mode_change_listener.SelectModeChangeListener;
import com.belnonex.hidrive.core.views.filemanager.interfaces.RefreshAfterCloseSelectModeStrategy;
import com.belnonex.hidrive.core.views.filemanager.interfaces.RefreshAfterDeviceScreenStateChangeStrategy;
import com.belnonex.hidrive.core.views.filemanager.selectmode.ClearSelectionView;
import com.belnonex.hidrive.core.views.sort_view.SortView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import roboguice.RoboGuice;

/**
 * Entity is the item type; Model must both report file-view state and load entities into
 * DataSource instances; Adapter must be a RecyclerView adapter and an ItemsViewAdapter for the
 * same types, so the items view can use it directly.
 */
public abstract class EntityView<Entity, Model extends IFilesViewModel & IEntityViewModel<Entity, DataSource>, DataSource extends com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource, Adapter extends RecyclerView.Adapter<ViewHolder<EntityItemView<Entity>>> & ItemsViewAdapter<Entity, Bitmap, DataSource, EntityItemView<Entity>>>
        extends LeafNavigationView implements ClearSelectionView, ToolbarItemClickListener, NavigateBackClickListener, CloseSelectModeClickListener, OrientationChangedListener {
    /**
     * Built once in the constructor and never replaced; it supplies the adapter, strategies,
     * repositories, factories and availability rules that the rest of the class reads.
     */
    private EntityViewComponent<Entity, DataSource, Adapter> component;
    private Model model;

    private ItemsView<Entity, Bitmap, DataSource, EntityItemView<Entity>, Adapter> itemsView;
    /**
     * Listener fields start as null objects, and their setters swap null back to these, so calls
     * on them need no null checks.
     */
    private DisplayModeChangeListener displayModeChangeListener = NullDisplayModeChangeListener.INSTANCE;
    private SelectModeChangeListener selectModeChangeListener = NullSelectModeChangeListener.INSTANCE;
    private RefreshListener swipeToRefreshListener = NullRefreshListener.INSTANCE;
    private ItemLongClickListener<Entity> itemLongClickListener = NullItemLongClickListener.getInstance();
    /**
     * Actions queued by subclasses, run after the first post-start scroll completes.
     */
    private final ActionStack startActionStack = new ActionStack();
    /**
     * Actions run after each load finishes, whether it completed or failed.
     */
    private final ActionStack itemsLoadedActionStack = new ActionStack();
    /**
     * Both strategies default to always reloading; only the second constructor can switch them to
     * the smart variants.
     */
    private RefreshAfterDeviceScreenStateChangeStrategy refreshAfterDeviceScreenStateChangeStrategy = new AlwaysRefreshAfterDeviceScreenStateChangeStrategy();
    private RefreshAfterCloseSelectModeStrategy refreshAfterCloseSelectModeStrategy = new AlwaysRefreshAfterCloseSelectModeStrategy();
    /**
     * Read only by the smart close-select-mode strategy; set by toolbar clicks and cleared
     * whenever select mode is entered.
     */
    private boolean shouldRefreshAfterCloseSelectMode = true;
    private Optional<ItemSelectedListener<Entity>> itemSelectedListener = Optional.absent();

    /**
     * Lives from onCreate to onDestroy, unlike compositeDisposable, which is cleared on every
     * stop.
     */
    private CompositeDisposable dataSourceDisposable = new CompositeDisposable();
    /**
     * Content-change events are pushed here and debounced before reaching the container, so a
     * burst of adapter changes causes one notification.
     */
    private PublishSubject<Boolean> notifyContainerAboutContentChangedSubject = PublishSubject.create();
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Last layout mode pushed to the items view; -1 only until the constructor applies the stored
     * params.
     */
    private int lastDisplayMode = -1;

    protected EntityView(Context context, Object arguments, NavigationViewContainer container, NavigationView parent,
                         EntityViewComponentBuilder<Entity, DataSource> componentBuilder, Model model) {
        super(context, arguments, container, parent);
        // In a layout editor preview no component, model or items view is set up, so any other
        // method would fail on null fields in that case.
        if (isInEditMode()) {
            return;
        }
        inflate(getContext(), R.layout.entity_view, this);
        RoboGuice.getInjector(getContext()).injectMembersWithoutViews(this);
        // The builder's generic type does not carry Adapter, so the built component is cast to the
        // adapter-aware type.
        this.component = (EntityViewComponent<Entity, DataSource, Adapter>) componentBuilder.build();
        this.model = model;
        // Checked before initItemsView, which calls layoutModeStrategy.get() to build the
        // layout-mode map.
        if (!component.layoutModeStrategy.isPresent()) {
            throw new RuntimeException("LayoutModeStrategy must be set");
        }
        // Order matters: the items view must exist before display params are set, and
        // pullToRefreshAvailable reads its select-mode state.
        initItemsView();
        setDisplayParamsToItemsView();
        setSwipeToRefreshEnabled(pullToRefreshAvailable());
        lastDisplayMode = getDisplayMode();
    }

    /**
     * Runs the full main constructor first, then replaces the default always-refresh strategies
     * with the smart ones where requested.
     */
    protected EntityView(Context context, Object arguments, NavigationViewContainer container, NavigationView parent,
                         EntityViewComponentBuilder<Entity, DataSource> componentBuilder, Model model,
                         boolean smartRefreshAfterDeviceScreenStateChange, boolean smartRefreshAfterCloseSelectMode) {
        this(context, arguments, container, parent, componentBuilder, model);
        if (smartRefreshAfterDeviceScreenStateChange) {
            refreshAfterDeviceScreenStateChangeStrategy = new SmartRefreshAfterDeviceScreenStateChangeStrategy();
        } else {
            refreshAfterDeviceScreenStateChangeStrategy = new AlwaysRefreshAfterDeviceScreenStateChangeStrategy();
        }
        if (smartRefreshAfterCloseSelectMode) {
            refreshAfterCloseSelectModeStrategy = new SmartRefreshAfterCloseSelectModeStrategy();
        } else {
            refreshAfterCloseSelectModeStrategy = new AlwaysRefreshAfterCloseSelectModeStrategy();
        }
    }

    protected final ItemsView<Entity, Bitmap, DataSource, EntityItemView<Entity>, Adapter> getItemsView() {
        return itemsView;
    }

    public final EntityViewDisplayParams getDisplayParams() {
        // Loaded from the repository on each call, so callers see the latest saved display mode
        // and sort type; writers must save a changed copy back.
        return component.entityViewDisplayParamsRepository.load();
    }

    protected final Model getModel() {
        return model;
    }

    /**
     * Turns a failed cast of the container into InterfaceNotImplementedException, naming the
     * container and the expected type.
     */
    protected final <T> T getContainer(Class<T> clazz) {
        try {
            return clazz.cast(getContainer());
        } catch (ClassCastException e) {
            throw new InterfaceNotImplementedException(getContainer(), clazz);
        }
    }

    protected final void setItemViewPreparedListener(ItemViewPreparedListener<Entity, Bitmap, EntityItemView<Entity>> itemViewPreparedListener) {
        itemsView.setItemViewPreparedListener(itemViewPreparedListener);
    }

    protected final void setItemClickListener(ItemClickListener<Entity> itemClickListener) {
        itemsView.setItemClickListener(itemClickListener);
    }

    protected final void setItemSelectedListener(ItemSelectedListener<Entity> itemSelectedListener) {
        // Stored as an Optional rather than a null object; the selection callback checks presence
        // before calling it.
        this.itemSelectedListener = Optional.fromNullable(itemSelectedListener);
    }

    protected final void setDisplayModeChangeListener(DisplayModeChangeListener displayModeChangeListener) {
        this.displayModeChangeListener = displayModeChangeListener != null ? displayModeChangeListener : NullDisplayModeChangeListener.INSTANCE;
    }

    protected final void setSelectModeChangeListener(SelectModeChangeListener selectModeChangeListener) {
        this.selectModeChangeListener = selectModeChangeListener != null ? selectModeChangeListener : NullSelectModeChangeListener.INSTANCE;
    }

    protected final void setSwipeToRefreshListener(RefreshListener swipeToRefreshListener) {
        this.swipeToRefreshListener = swipeToRefreshListener != null ? swipeToRefreshListener : NullRefreshListener.INSTANCE;
    }

    protected final void setItemLongClickListener(ItemLongClickListener<Entity> itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener != null ? itemLongClickListener : NullItemLongClickListener.<Entity>getInstance();
    }

    protected final void addEntityModelListener(EntityViewModelListener<Entity> listener) {
        model.addListener(listener);
    }

    protected final void removeEntityModelListener(EntityViewModelListener<Entity> listener) {
        model.removeListener(listener);
    }

    /**
     * Each data source the model emits replaces the one shown by the items view; no scheduler is
     * set, so this runs on whatever thread the model emits on.
     */
    private void subscribeOnDataSourceUpdates() {
        dataSourceDisposable.add(model.dataSourceObservable()
                .subscribe(new Consumer<DataSource>() {
                    @Override
                    public void accept(DataSource dataSource) {
                        getItemsView().setDataSource(dataSource);
                    }
                }));
    }

    private void unsubscribeFromDataSourceUpdates() {
        dataSourceDisposable.clear();
    }

    /**
     * Progress is shown only when pull-to-refresh is allowed in the current mode, so select mode
     * may suppress it.
     */
    public final void showItemsViewProgress() {
        if (pullToRefreshAvailable()) {
            itemsView.showProgress();
        }
    }

    public final void hideItemsViewProgress() {
        if (pullToRefreshAvailable()) {
            itemsView.hideProgress();
        }
    }

    /**
     * Picks the select-mode or default-mode availability rule according to the items view's
     * current mode.
     */
    private boolean pullToRefreshAvailable() {
        return getItemsView().isSelectMode() ? component.pullToRefreshAvailability.availableInSelectMode() : component.pullToRefreshAvailability.availableInDefaultMode();
    }

    protected final void addStartAction(Action action) {
        startActionStack.push(action);
    }

    protected final void addItemsLoadedAction(Action action) {
        itemsLoadedActionStack.push(action);
    }

    protected final void executeStartActions() {
        startActionStack.executeStack();
    }

    protected final void executeItemsLoadedActions() {
        itemsLoadedActionStack.executeStack();
    }

    /**
     * The data-source subscription is tied to create/destroy so the view keeps receiving new data
     * sources while stopped.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        subscribeOnDataSourceUpdates();
    }

    @Override
    public void onDestroy() {
        unsubscribeFromDataSourceUpdates();
        super.onDestroy();
    }

    /**
     * Order: the model listener is attached before display params are applied, so load events
     * started by the update in the scroll callback are not missed.
     */
    @Override
    protected void doOnStart() {
        super.doOnStart();
        addEntityModelListener(modelListener);
        subscribeToContentChangesWithDebounceToAvoidFrequentUiUpdates();
        applyDisplayParamsAndDecorationsWithNotifyingAboutContentChangeAndRunUpdate();
    }

    /**
     * With a 100 ms debounce, changes at 0, 40 and 90 ms yield one callback at about 190 ms on the
     * main thread; errors are only printed, which ends the subscription until the next start.
     */
    private void subscribeToContentChangesWithDebounceToAvoidFrequentUiUpdates() {
        compositeDisposable.add(notifyContainerAboutContentChangedSubject.debounce(100L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean needNotifyAboutChange) throws Exception {
                        int itemsCount = getItemsView().getItemsCount();
                        // With zero items the placeholder is left as it is here; load callbacks
                        // handle the empty case.
                        if (itemsCount > 0) {
                            getItemsView().setPlaceholderVisibility(itemsCount);
                        }
                        notifyContainerAboutContentChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * The mode change is detected before applying, because setDisplayParamsToItemsView overwrites
     * lastDisplayMode; e.g. last 0 and current 1 gives true, so the items view is notified after
     * the scroll.
     */
    private void applyDisplayParamsAndDecorationsWithNotifyingAboutContentChangeAndRunUpdate() {
        final int currentDisplayMode = getDisplayMode();
        final boolean needNotifyAboutChange = lastDisplayMode != currentDisplayMode;
        applyDisplayParamsAndDecorations(new ScrollListener() {
            @Override
            public void onBeforeScroll() {
            }

            @Override
            public void onAfterScrolled() {
                // Only after the scroll completes are items refreshed and start actions run, so
                // they act on the laid-out view.
                update();
                executeStartActions();
                if (needNotifyAboutChange) {
                    itemsView.notifyAboutChange();
                    lastDisplayMode = currentDisplayMode;
                }
            }
        });
    }

    /**
     * Keeps the placeholder, loading indicators and post-load actions in step with the model's
     * loading lifecycle while the view is started.
     */
    private final EntityViewModelListener<Entity> modelListener = new EntityViewModelListener<Entity>() {
        @Override
        public void onBeganLoadItems() {
            int itemsCount = getItemsView().getItemsCount();
            if (itemsCount > 0) {
                itemsView.setPlaceholderVisibility(itemsCount);
            }
            getItemsView().onBeganLoadItems();
        }

        @Override
        public void onItemsLoaded(List<Entity> items, int sizeBefore, int sizeAfter) {
            // Uses the count after appending: with 20 items before and 10 loaded, visibility is
            // decided for 30.
            itemsView.setPlaceholderVisibility(sizeBefore + items.size());
        }

        @Override
        public void onLoadItemsError(Throwable error) {
            itemsView.setPlaceholderVisibility(getItemsView().getItemsCount());
            getItemsView().onLoadItemsError();
            component.errorHandler.handle(error);
            executeItemsLoadedActions();
        }

        @Override
        public void onLoadItemsCompleted() {
            getItemsView().onLoadItemsCompleted();
            // Posted to run after the current message, so the items view has handled completion
            // before the layout mode is re-applied.
            post(new Runnable() {
                @Override
                public void run() {
                    setDisplayParamsAndApplyDecorations();
                }
            });
            executeItemsLoadedActions();
        }
    };

    /**
     * Undoes doOnStart: pending refresh and loading stop, the model listener is detached and
     * debounced notifications are disposed.
     */
    @Override
    protected void doOnStop() {
        itemsView.stopRefresh();
        model.stopLoadingItems();
        removeEntityModelListener(modelListener);
        // Refreshed on every stop; the smart screen-state strategy later reads
        // ScreenReceiver.wasScreenOn when deciding to reload.
        ScreenReceiver.forceUpdateCurrentScreenState(getContext());
        compositeDisposable.clear();
        super.doOnStop();
    }

    /**
     * Called directly after layout and selection changes, and through the debounced subject after
     * adapter content changes.
     */
    protected abstract void notifyContainerAboutContentChanged();

    /**
     * Re-applies display params, notifies the container, then lets the screen-state strategy
     * decide whether to reload.
     */
    public void update() {
        refreshItemsView();
    }

    private int getDisplayMode() {
        // Converts the stored DisplayMode into the int layout mode the items view understands,
        // which may depend on the context.
        return component.layoutModeStrategy.get().mapDisplayModeToEntityViewLayoutMode(getContext(), getDisplayParams().getDisplayMode());
    }

    private void setDisplayParamsAndApplyDecorations() {
        setDisplayParamsToItemsView();
        notifyContainerAboutContentChanged();
    }

    private void applyDisplayParamsAndDecorations() {
        applyDisplayParamsAndDecorations(NullScrollListener.INSTANCE);
    }

    private void applyDisplayParamsAndDecorations(ScrollListener scrollListener) {
        setDisplayParamsToItemsView();
        itemsView.applyLayoutModeWithScroll(scrollListener);
        notifyContainerAboutContentChanged();
    }

    /**
     * Also records the mode in lastDisplayMode, which the start-time change check compares
     * against.
     */
    private void setDisplayParamsToItemsView() {
        lastDisplayMode = getDisplayMode();
        itemsView.setLayoutMode(lastDisplayMode, component.layoutModeStrategy.get().getProgressItemViewType());
    }

    private void setDecorationsToItemsView() {
        // The decoration reads display params on each decorate call, so it always uses the
        // currently saved mode.
        itemsView.setDecoration(new ItemsViewDecoration() {
            @Override
            public void decorate(ItemsView itemsView) {
                component.entityViewDecorator.decorate(getContext(), itemsView, getDisplayParams());
            }
        });
    }

    private void refreshItemsView() {
        setDisplayParamsAndApplyDecorations();
        refreshAfterDeviceScreenStateChangeStrategy.refresh();
    }

    private void loadItems() {
        model.startLoadingItems();
    }

    /**
     * Entered from a long click on an item; nothing happens if that item cannot be selected.
     */
    protected void applySelectMode(Entity item) {
        if (component.itemSelectionAvailability.available(item)) {
            setSwipeToRefreshEnabled(component.pullToRefreshAvailability.availableInSelectMode());
            getItemsView().applySelectMode(item);
            notifyContainerAboutContentChanged();
            selectModeChangeListener.onSelectModeChanged();
            // Entering select mode resets the flag, so closing it without a refreshing toolbar
            // action only re-applies layout under the smart strategy.
            shouldRefreshAfterCloseSelectMode = false;
        }
    }

    /**
     * Entered from the toolbar with no initial item; update may start a reload before the items
     * view switches to select mode.
     */
    protected final void applySelectMode() {
        setSwipeToRefreshEnabled(component.pullToRefreshAvailability.availableInSelectMode());
        update();
        getItemsView().applySelectMode(true);
        applyDisplayParamsAndDecorations();
        selectModeChangeListener.onSelectModeChanged();
        shouldRefreshAfterCloseSelectMode = false;
    }

    /**
     * Swipe-to-refresh is re-enabled by the default-mode rule before the close strategy runs.
     */
    public final void closeSelectMode() {
        setSwipeToRefreshEnabled(component.pullToRefreshAvailability.availableInDefaultMode());
        getItemsView().applySelectMode(false);
        refreshAfterCloseSelectModeStrategy.refresh();
        selectModeChangeListener.onSelectModeChanged();
    }

    /**
     * The new mode is saved before applying, because applying reads params back from the
     * repository; the items view is notified before the scroll.
     */
    protected final void applyLayoutMode(DisplayMode mode) {
        EntityViewDisplayParams params = getDisplayParams();
        params.setDisplayMode(mode);
        component.entityViewDisplayParamsRepository.save(params);
        applyDisplayParamsAndDecorationsWithNotifying();
        displayModeChangeListener.onDisplayModeChanged(mode);
    }

    /**
     * Only persists and re-applies layout; the sort dialog callback tells the model separately.
     */
    private void sort(SortType sortType) {
        EntityViewDisplayParams params = getDisplayParams();
        params.setSortType(sortType);
        component.entityViewDisplayParamsRepository.save(params);
        applyDisplayParamsAndDecorations();
    }

    private void showSortDialog() {
        SortView<SortType> sortView = component.sortViewFactory.create(getContext(), getDisplayParams().getSortType());
        sortView.addItemClickListener(sortItemClickListener);
        sortView.show();
    }

    @Override
    public final void clearSelection() {
        itemsView.unselectAll();
    }

    public final List<Entity> getSelectedItems() {
        return itemsView.getSelectedItems();
    }

    private void setSwipeToRefreshEnabled(boolean enabled) {
        itemsView.setSwipeToRefreshEnabled(enabled);
    }

    private void initItemsView() {
        // The cast matches the generic items-view type declared by the layout's itemsView element.
        itemsView = (ItemsView<Entity, Bitmap, DataSource, EntityItemView<Entity>, Adapter>) findViewById(R.id.itemsView);
        itemsView.setAdapter(component.itemsViewAdapter);
        itemsView.setPlaceholderViewFactory(component.placeholderViewFactory);
        itemsView.setContentChangedListener(new ContentChangeListener() {
            @Override
            public void contentChanged() {
                notifyContainerAboutContentChangeViaSubjectToAvoidFrequentUiUpdates();
            }

            private void notifyContainerAboutContentChangeViaSubjectToAvoidFrequentUiUpdates() {
                notifyContainerAboutContentChangedSubject.onNext(true);
            }
        });
        setDecorationsToItemsView();
        // The layout-mode map asks the adapter for a view type per position, so each layout mode
        // can size items by type.
        itemsView.setLayoutModeMap(component.layoutModeStrategy.get().createLayoutModeBundles(itemsView, new Function<Integer, Integer>() {
            @Override
            public Integer apply(Integer position) {
                return component.itemsViewAdapter.getItemViewType(position);
            }
        }));
        itemsView.setExternalResourceGatewaysQueueExecutorConfiguration(component.thumbnailGatewayFactory);
        // The subclass listener runs first, then the clicked item starts select mode if it is
        // selectable.
        itemsView.setItemLongClickListener(new ItemLongClickListener<Entity>() {
            @Override
            public void onItemLongClicked(Entity item) {
                itemLongClickListener.onItemLongClicked(item);
                applySelectMode(item);
            }
        });
        // A swipe notifies the subclass listener with the range, then reloads all items through
        // the model.
        itemsView.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(int start, int end) {
                swipeToRefreshListener.onRefresh(start, end);
                loadItems();
            }
        });
        itemsView.setItemSelectedListener(new ItemSelectedListener<Entity>() {
            @Override
            public void onItemSelected(Entity selectedItem) {
                if (itemSelectedListener.isPresent()) {
                    itemSelectedListener.get().onItemSelected(selectedItem);
                }
                notifyContainerAboutContentChanged();
            }

            @Override
            public void onAllItemsSelected() {
                applyDisplayParamsAndDecorations();
            }
        });
        // Each unselect may end select mode, depending on the component's closing strategy.
        itemsView.setItemUnselectedListener(new ItemUnselectedListener<Entity>() {
            @Override
            public void onItemUnselected(Entity item) {
                notifyContainerAboutContentChanged();
                closeSelectModeIfNeeded();
            }
        });
        itemsView.setItemSelectionAvailability(component.itemSelectionAvailability);
        itemsView.setExternalResourceAvailability(component.externalResourceAvailability);
    }

    /**
     * The component's strategy inspects the items view, for example its remaining selection, to
     * decide whether to leave select mode.
     */
    private void closeSelectModeIfNeeded() {
        if (component.selectModeClosingStrategy.shouldCloseSelectMode(getItemsView())) {
            closeSelectMode();
        }
    }

    @Override
    public boolean onToolbarItemClick(ToolbarItem item) {
        // Runs before the switch for every item, so the flag reflects the most recent toolbar
        // action.
        checkIfShouldRefreshAfterCloseSelectMode(item);
        switch (item.getType()) {
            case SELECT_MODE:
                applySelectMode();
                return true;
            case SELECT_ALL:
                getItemsView().selectAll();
                return true;
            case DESELECT_ALL:
                // Unselecting everything may also close select mode, after layout is re-applied.
                getItemsView().unselectAll();
                applyDisplayParamsAndDecorations();
                closeSelectModeIfNeeded();
                return true;
            case REFRESH:
                loadItems();
                return true;
            case SORT:
                showSortDialog();
                return true;
            case GRID_VIEW:
                applyLayoutMode(DisplayMode.GRID);
                return true;
            case LIST_VIEW:
                applyLayoutMode(DisplayMode.LIST);
                return true;
            default:
                return false;
        }
    }

    /**
     * Actions listed here may change or reorder the listing, so they mark that closing select mode
     * should reload; any other item clears the mark.
     */
    public void checkIfShouldRefreshAfterCloseSelectMode(ToolbarItem item) {
        switch (item.getType()) {
            case REFRESH:
            case SORT:
            case GRID_VIEW:
            case LIST_VIEW:
            case UPLOAD:
            case UPLOAD_FROM_GALLERY:
            case CAMERA:
            case NEW_FOLDER:
            case OPEN_WITH:
            case SEND_FILE_TO:
            case SCAN_TO_FILE:
            case DOWNLOAD:
            case DOWNLOAD_FOLDER:
            case ADD_IMAGE:
            case DELETE:
            case MOVE:
            case COPY_FILE:
            case FAVORITE:
            case REMOVE_FROM_FAVORITE:
            case COPY:
            case RENAME:
            case SEARCH:
                shouldRefreshAfterCloseSelectMode = true;
                break;
            default:
                shouldRefreshAfterCloseSelectMode = false;
        }
    }

    @Override
    public boolean onNavigateBackClicked() {
        // Back is consumed only to leave select mode; otherwise false lets navigation handle it.
        if (getItemsView().isSelectMode()) {
            closeSelectMode();
            return true;
        }
        return false;
    }

    @Override
    public void onCloseSelectModeClicked() {
        closeSelectMode();
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Waits for the next layout pass so the new orientation's dimensions are known; the
        // listener removes itself, so it runs once per change.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                applyDisplayParamsAndDecorations(NullScrollListener.INSTANCE);
                itemsView.notifyAboutChange();
            }
        });
    }

    /**
     * Unlike the start-time variant, the items view is notified before scrolling, and nothing runs
     * afterwards.
     */
    private void applyDisplayParamsAndDecorationsWithNotifying() {
        applyDisplayParamsAndDecorations(new ScrollListener() {
            @Override
            public void onBeforeScroll() {
                itemsView.notifyAboutChange();
            }

            @Override
            public void onAfterScrolled() {
            }
        });
    }

    private final RadioItemClickListener<SortType> sortItemClickListener = new RadioItemClickListener<SortType>() {
        @Override
        public void onItemClick(Dialog dialog, SortType item) {
            dialog.dismiss();
            sort(item);
            // The sort type is read back from the repository after sort saved it, so the model
            // gets the persisted value.
            model.onUpdateSortingType(getDisplayParams().getSortType());
        }
    };

    /**
     * Reloads only when ScreenReceiver reports the screen was on and it is still on; otherwise
     * update only re-applies layout.
     */
    private class SmartRefreshAfterDeviceScreenStateChangeStrategy implements RefreshAfterDeviceScreenStateChangeStrategy {
        @Override
        public void refresh() {
            if (ScreenReceiver.wasScreenOn() && ScreenUtils.isScreenOn(getContext())) {
                loadItems();
            }
        }
    }

    private class AlwaysRefreshAfterDeviceScreenStateChangeStrategy implements RefreshAfterDeviceScreenStateChangeStrategy {
        @Override
        public void refresh() {
            loadItems();
        }
    }

    /**
     * Reloads through update only when a refreshing toolbar action set the flag; otherwise just
     * re-applies layout and decorations.
     */
    private class SmartRefreshAfterCloseSelectModeStrategy implements RefreshAfterCloseSelectModeStrategy {
        @Override
        public void refresh() {
            if (shouldRefreshAfterCloseSelectMode) {
                update();
            } else {
                applyDisplayParamsAndDecorations();
            }
        }
    }

    private class AlwaysRefreshAfterCloseSelectModeStrategy implements RefreshAfterCloseSelectModeStrategy {
        @Override
        public void refresh() {
            update();
        }
    }
}
