/*
 * Shows search results as a selectable file list and forwards clicks, selection, loading state and
 * back navigation to a SearchFilesViewContainer. The host must be a BaseSpyableActivity. Query
 * changes from the search observer go to the model. The model's listener mirrors loaded items into
 * the SearchRepository and switches the container's loading indicator on and off. On each content
 * change a display bundle is built. Outside select mode it carries a fixed title. In select mode
 * it carries a count title and a contextual-bar strategy that depends on whether every selected
 * item is read-only, computed on the io scheduler. The CAB controller is wired between doOnStart
 * and doOnStop, and the event-bus listener between onCreate and onDestroy.
 */
package com.belnonex.hidrive.views.entity_view.screen.search;

import android.content.Context;
import android.graphics.Bitmap;

import com.sellalin.zuzik.itemsview.recyclerview.ItemsViewRecyclerViewAdapter;
import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemSelectedListener;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.pictureviewer.search.SearchRepository;
import com.belnonex.hidrive.activity.selectmode.controllers.BaseCABController;
import com.belnonex.hidrive.activity.selectmode.controllers.CABControllerListener;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.eventbus.EventBus;
import com.belnonex.hidrive.core.eventbus.EventBusListener;
import com.belnonex.hidrive.core.logger.Logger;
import com.belnonex.hidrive.core.utils.InterfaceNotImplementedException;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityItemView;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityView;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewComponentBuilder;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.EntityViewModelListener;
import com.belnonex.hidrive.core.views.filemanager.entity_view.new_entity_view.NavigateBackClickListener;
import com.belnonex.hidrive.event_bus_event.file.FileDeletedEvent;
import com.belnonex.hidrive.manager.permission.teamfolder_permission_loader.FolderPermissionLoader;
import com.belnonex.hidrive.predicate.file_info.TeamFoldersFilePredicate;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.CABConfigurationStrategy;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.SearchCABConfigurationStrategyFactory;
import com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces.HiDriveEntityItemView;
import com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces.HiDriveEntityItemViewListener;
import com.belnonex.hidrive.views.entity_view.screen.remote.UploadFileCompletionListener;
import com.belnonex.hidrive.views.entity_view.screen.search.query.SearchQuery;
import com.belnonex.hidrive.views.entity_view.screen.search.query.SearchQueryObserver;
import com.belnonex.hidrive.views.entity_view.title_factory.HiDriveRemoteFilesViewTitleFactory;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

class SearchFilesView extends EntityView<FileInfo, SearchFilesViewModel,
        DataSource<List<FileInfo>>,
        ItemsViewRecyclerViewAdapter<FileInfo, Bitmap, EntityItemView<FileInfo>>>
        implements SearchQueryObserver, NavigateBackClickListener, UploadFileCompletionListener {

    @Inject
    private Logger logger;

    @Inject
    private FolderPermissionLoader folderPermissionLoader;

    @Inject
    private SearchRepository searchRepository;

    @Inject
    private EventBus eventBus;

    @Inject
    private SearchFileViewEventTracker eventTracker;

    /**
     * Holds the pending display-bundle subscription; each content change clears it before adding
     * a new one, and onDestroy clears it as well.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Attached in initialize to every prepared HiDriveEntityItemView, so callbacks from an item's
     * own view enter the same applySelectMode path, including its tracking and container
     * notification.
     */
    private final HiDriveEntityItemViewListener<FileInfo> entityItemViewListener = item ->
            applySelectMode(item);

    private final BaseCABController cabController;

    /**
     * Gives the CAB controller access to the current selection and the total item count.
     * getCurrentPath returns an empty path rather than a folder path.
     */
    private final CABControllerListener cabControllerListener = new CABControllerListener() {
        @Override
        public void onShouldInvalidateItems(List<FileInfo> result) { }

        @Override
        public void onShouldCloseSelectMode() {
            SearchFilesView.this.closeSelectMode();
        }

        @Override
        public List<FileInfo> getSelectedFiles() {
            return SearchFilesView.this.getItemsView().getSelectedItems();
        }

        @Override
        public int getTotalFilesCount() {
            return SearchFilesView.this.getItemsView().getItems().size();
        }

        @Override
        public void update() {
            // The result is flagged outdated before update() runs, using the same flag that the
            // FileDeletedEvent listener sets.
            SearchFilesView.this.getModel().setLatestResultOutdated();
            SearchFilesView.this.update();
        }

        @Override
        public String getCurrentPath() {
            return "";
        }
    };

    /**
     * Keeps SearchRepository in step with the model. It is cleared when a load begins and on
     * error, and each loaded batch is saved whatever its startIndex and count. Loaded items, an
     * error and completion each call onStopLoading, so the indicator may be stopped more than once
     * per load.
     */
    private final EntityViewModelListener<FileInfo> modelListener = new EntityViewModelListener<FileInfo>() {
        @Override
        public void onBeganLoadItems() {
            searchRepository.clear();
            getContainer(SearchFilesViewContainer.class).onStartLoading();
        }

        @Override
        public void onItemsLoaded(List<FileInfo> items, int startIndex, int count) {
            searchRepository.save(items);
            getContainer(SearchFilesViewContainer.class).onStopLoading();
        }

        @Override
        public void onLoadItemsError(Throwable error) {
            searchRepository.clear();
            getContainer(SearchFilesViewContainer.class).onStopLoading();
        }

        @Override
        public void onLoadItemsCompleted() {
            getContainer(SearchFilesViewContainer.class).onStopLoading();
        }
    };

    /**
     * A deletion only marks the latest result outdated; no reload is started here.
     */
    private final EventBusListener eventBusListener = event -> {
        if(event instanceof FileDeletedEvent) {
            getModel().setLatestResultOutdated();
        }
    };

    /**
     * When the container is not a BaseSpyableActivity, the constructor throws
     * InterfaceNotImplementedException. initialize runs only after cabController is assigned.
     */
    SearchFilesView(Context context,
                    Object container, NavigationViewContainer navigationContainer,
                    NavigationView parentView,
                    EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>> componentBuilder,
                    SearchFilesViewModel model) {

        super(context, container, navigationContainer, parentView, componentBuilder, model);
        if (getContainer() instanceof BaseSpyableActivity) {
            BaseSpyableActivity spyableActivity = (BaseSpyableActivity) getContainer();
            cabController = new BaseCABController(spyableActivity);
            initialize();
        } else {
            throw new InterfaceNotImplementedException(getContainer(), BaseSpyableActivity.class);
        }

    }

    /**
     * Registers every listener once. Only HiDriveEntityItemView items receive
     * entityItemViewListener. A click is tracked before it is forwarded with the current display
     * params. Selecting all items is not tracked, because onAllItemsSelected does nothing. The
     * model listener is added last.
     */
    private void initialize() {
        setItemViewPreparedListener(view ->  {
            if (view instanceof HiDriveEntityItemView) {
                ((HiDriveEntityItemView<FileInfo>) view).setHiDriveEntityItemViewListener(entityItemViewListener);
            }
        });

        setItemClickListener(item -> {
            eventTracker.trackFileClickedEvent(item);
            getContainer(SearchFilesViewContainer.class).onSearchFileViewClicked(item, this.getDisplayParams());
        });

        setItemSelectedListener(new ItemSelectedListener<FileInfo>() {
            @Override
            public void onItemSelected(FileInfo item) {
                eventTracker.trackFileSelectedEvent();
            }

            @Override
            public void onAllItemsSelected() {

            }
        });

        getModel().addListener(modelListener);
    }

    @Override
    protected void notifyContainerAboutContentChanged() {
        final Single<EntityViewDisplayBundle> viewDisplayBundleObservable =
                isSelectMode() ? createSelectModeDisplayBundle() : createReadOnlyModeDisplayBundle();
        // Clearing before adding disposes any bundle still pending, so an older selection's result
        // cannot reach the container after a newer one.
        compositeDisposable.clear();
        compositeDisposable.add(viewDisplayBundleObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewDisplayBundle -> getContainer(SearchFilesViewContainer.class)
                        .onSearchFilesViewContentChanged(viewDisplayBundle),
                        error -> {
                            // A failed permission lookup leaves the previous content shown.
                        }));
    }

    /**
     * Tracking runs after super has updated the selection, and only when exactly one item is then
     * selected. With three items selected nothing is tracked. Deselecting from two items down to
     * one does count.
     */
    @Override
    protected void applySelectMode(FileInfo item) {
        super.applySelectMode(item);
        if(isSelectMode() && getSelectedItemsCount() == 1) {
            eventTracker.trackFileSelectedEvent();
        }
        getContainer(SearchFilesViewContainer.class).onApplySelectMode();
    }

    /**
     * Built at once on the calling thread, with the remote-files title and an empty navigation-bar
     * strategy.
     */
    private Single<EntityViewDisplayBundle> createReadOnlyModeDisplayBundle() {
        return Single.just(new EntityViewDisplayBundle(new HiDriveRemoteFilesViewTitleFactory()
                .create(getContext()),
                CABConfigurationStrategy.emptyNavigationBarStrategy(), isSelectMode()));
    }

    private Single<EntityViewDisplayBundle> createSelectModeDisplayBundle() {
        // The selection, total and mode are copied before the asynchronous work starts, so later
        // selection changes do not alter this bundle. With 3 items selected, "3" is substituted
        // into the selected_files string.
        final List<FileInfo> selectedItems = new ArrayList<>(getItemsView().getSelectedItems());
        final int totalCount = getItemsView().getItems().size();
        final boolean selectMode = isSelectMode();
        return hasReadOnlyPermission(selectedItems)
                .map((hasReadOnlyItems ->
                        new EntityViewDisplayBundle(
                        String.format(getContext().getResources().getString(R.string.selected_files),
                                String.valueOf(selectedItems.size())),
                        new SearchCABConfigurationStrategyFactory(getContext())
                                .create(selectedItems,
                                        totalCount,
                                        hasReadOnlyItems),
                        selectMode)));
    }

    /**
     * Counts the items whose check emits true and compares that count with the list size, so the
     * result is true only when every item is read-only. With 3 items and 2 read-only, 2 != 3 gives
     * false. An empty list gives 0 == 0, which is true. A failing lookup fails the whole Single.
     */
    private Single<Boolean> hasReadOnlyPermission(List<FileInfo> items) {
        return Observable.fromIterable(items)
                .flatMapSingle(item -> isReadOnlyItem(item))
                .filter((isReadOnly -> isReadOnly))
                .count()
                .map((count) -> count == items.size())
                ;
    }

    /**
     * Outside the team-folder predicate an item is never read-only. Inside it, the item is
     * read-only when the permission loader reports the folder as not writable.
     */
    private Single<Boolean> isReadOnlyItem(FileInfo item) {
        return new TeamFoldersFilePredicate(getContext()).satisfied(item.getPath())
                ? folderPermissionLoader.isFolderWritable(item.getPath()).map((isWritable -> !isWritable))
                : Single.just(false);
    }

    private boolean isSelectMode() {
        return getItemsView().isSelectMode();
    }

    private int getSelectedItemsCount() {
        return getItemsView().getSelectedItems().size();
    }

    @Override
    public void onSearchQueryChanged(SearchQuery query) {
        // The progress indicator is shown before the model receives the new query.
        showItemsViewProgress();
        getModel().changeSearchQuery(query);
    }

    @Override
    public void restartSearch() {
        showItemsViewProgress();
        getModel().restartSearch();
    }

    @Override
    public void onSearchQueryCleared() {
        // Calls the listener's completion callback directly, so the container gets onStopLoading
        // once loading has been stopped.
        getModel().stopLoadingItems();
        modelListener.onLoadItemsCompleted();
    }

    @Override
    protected void doOnStart() {
        super.doOnStart();
        // Registration ends by setting the listener, and doOnStop reverses every step before
        // calling super.
        cabController.registerActivityLifecycleListener();
        cabController.registerForClipboard();
        cabController.registerForFavoriteUpdates();
        cabController.setCabControllerListener(cabControllerListener);
    }

    @Override
    protected void doOnStop() {
        cabController.unregisterActivityLifecycleListener();
        cabController.unregisterForClipboard();
        cabController.unregisterFromFavoriteUpdates();
        cabController.setCabControllerListener(null);
        super.doOnStop();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        eventBus.addListener(eventBusListener);
    }

    @Override
    public void onDestroy() {
        // Removes the bus listener and disposes any pending bundle before the base teardown.
        eventBus.removeListener(eventBusListener);
        compositeDisposable.clear();
        super.onDestroy();
    }

    @Override
    public boolean onToolbarItemClick(ToolbarItem toolbarItem) {
        // These two calls run for every toolbar item type, before the switch.
        checkIfShouldRefreshAfterCloseSelectMode(toolbarItem);
        eventTracker.onToolbarItemClick(toolbarItem);
        switch (toolbarItem.getType()) {
            case INFO:
                List<FileInfo> selectedItems = getSelectedItems();
                if (!selectedItems.isEmpty()) {
                    // Only the first selected item is shown. INFO is consumed even when nothing is
                    // selected.
                    getContainer(SearchFilesViewContainer.class).onFileDetailInfoClicked(selectedItems.get(0));
                }
                return true;
        }

        // Any other type goes first to the CAB controller and falls back to super only when the
        // controller does not handle it.
        return cabController.onToolbarItemClick(toolbarItem) || super.onToolbarItemClick(toolbarItem);
    }

    @Override
    public boolean onNavigateBackClicked() {
        // Always returns true. If super does not consume the click, the container is told to leave
        // the search view.
        if (super.onNavigateBackClicked()) {
            return true;
        }
        getContainer(SearchFilesViewContainer.class).onSearchFilesViewNavigateBack();
        return true;
    }

    @Override
    public void documentUploaded(DomainGatewayResult<RemoteFileInfo> result) {
        // A null upload result leaves the model unchanged.
        if (result.getResult() != null) {
            getModel().updateItem(result.getResult());
        }
    }
}
