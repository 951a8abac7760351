/*
 * An entity view showing favorite files in a paged list, with a contextual action bar for select
 * mode, upload notifications and event tracking. The constructor requires the container to be both
 * a `BaseSpyableActivity` and a `FavoriteFilesViewContainer`. It then wires page-change loading to
 * the model and installs item, click, select-mode and refresh listeners. `doOnStart` registers the
 * CAB controller, the upload message subscription, page tracking and scroll events, and `doOnStop`
 * undoes these before calling super. Content changes are passed to the container as a display
 * bundle for select mode or read-only mode.
 */
package com.belnonex.hidrive.views.entity_view.screen.favorite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.sellalin.zuzik.itemsview.recyclerview.ItemsViewPagedListAdapter;
import com.sellalin.zuzik.itemsview.recyclerview.adapter.PagedDataSource;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.selectmode.controllers.BaseCABController;
import com.belnonex.hidrive.activity.selectmode.controllers.CABControllerListener;
import com.belnonex.hidrive.activity.selectmode.controllers.FavoritesSelectModeCABController;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.core.utils.InterfaceNotImplementedException;
import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityItemView;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityView;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewComponentBuilder;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;
import com.belnonex.hidrive.upload.ProgressDisplayViewService;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.CABConfigurationStrategy;
import com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces.HiDriveEntityItemView;
import com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces.HiDriveEntityItemViewListener;
import com.belnonex.hidrive.views.entity_view.screen.entity.EntityViewEventTrackerContext;
import com.belnonex.hidrive.views.entity_view.screen.remote.UploadFileCompletionListener;
import com.belnonex.hidrive.views.entity_view.title_factory.HiDriveFavouriteFilesViewTitleFactory;
import com.belnonex.hidrive.views.uploadstatus.UploadMessageManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

@SuppressWarnings("FieldCanBeLocal")
public class PagedFavoriteFilesView extends EntityView<FileInfo, PagedFavoriteFilesViewModel, PagedDataSource<FileInfo>,
        ItemsViewPagedListAdapter<FileInfo, Bitmap, EntityItemView<FileInfo>>>
        implements UploadFileCompletionListener {

    /**
     * How long a scroll requested by the model waits before it is applied to the list.
     */
    private static final long SCROLL_DELAY_MILLISECONDS = 1000;

    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;

    @Inject
    private UploadMessageManager uploadMessageManager;

    /**
     * Item views forward their events to the base class's `applySelectMode`.
     */
    private final HiDriveEntityItemViewListener<FileInfo> entityItemViewListener =
            this::applySelectMode;

    /**
     * Gives the CAB controller live access to the current selection, the item count and the path,
     * and lets it close select mode.
     */
    private final CABControllerListener cabControllerListener = new CABControllerListener() {
        @Override
        public void onShouldCloseSelectMode() {
           closeSelectMode();
        }

        @Override
        public List<FileInfo> getSelectedFiles() {
            return getItemsView().getSelectedItems();
        }

        @Override
        public int getTotalFilesCount() {
            return getItemsView().getItemsCount();
        }

        @Override
        public String getCurrentPath() {
            // Uses the first loaded item's path, so the item list must not be empty when this is
            // called.
            return getItemsView().getItems().get(0).getPath();
        }

        @Override
        public void onShouldInvalidateItems(List<FileInfo> items) {
        }

        @Override
        public void update() {
        }
    };

    /**
     * Emptied with `clear` in `doOnStop` rather than disposed, so the same composite can take new
     * subscriptions on the next start.
     */
    private final CompositeDisposable subscription = new CompositeDisposable();
    /**
     * The container is looked up when the notification is clicked, not when this field is created.
     */
    private Action onUploadNotificationClickAction =
            () -> getContainer(FavoriteFilesViewContainer.class)
                    .showUploadScreen();

    private final BaseSpyableActivity  activity;
    private final BaseCABController cabController;
    private final FavoritesViewEventTracker favoritesViewEventTracker;

    @SuppressLint("CheckResult")
    PagedFavoriteFilesView(Context context, Object type, NavigationViewContainer container, NavigationView parent,
                           EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>> componentBuilder, PagedFavoriteFilesViewModel viewModel) {
        super(context, type, container, parent, componentBuilder, viewModel);
        // Fails fast with `InterfaceNotImplementedException` if the container is not an activity;
        // the cast below relies on this check.
        if(!(getContainer() instanceof BaseSpyableActivity)) {
            throw new InterfaceNotImplementedException(getContainer(), BaseSpyableActivity.class);
        }

        activity = (BaseSpyableActivity)  getContainer();

        // Checked once here, so the later `getContainer(FavoriteFilesViewContainer.class)` lookups
        // can assume the type.
        if (!(getContainer() instanceof FavoriteFilesViewContainer)) {
            throw new InterfaceNotImplementedException(getContainer(), FavoriteFilesViewContainer.class);
        }
        cabController = new FavoritesSelectModeCABController(activity);
        // The context reads select mode and display params live from this view, so each tracked
        // event sees the current state.
        favoritesViewEventTracker = new FavoritesViewEventTracker(new EntityViewEventTrackerContext() {
            @Override
            public boolean isSelectMode() {
                return getItemsView().isSelectMode();
            }

            @Override
            public EntityViewDisplayParams getDisplayParams() {
                return PagedFavoriteFilesView.this.getDisplayParams();
            }
        }, context);
        // When the visible page range changes, the model loads the items from `from` to `to`.
        getItemsView().setOnPageChangedListener(50, 3, (from, to) -> getModel().loadRange(from, to));

        // Runs after the tracker is built, because the listeners set in `initialize` refer to it.
        initialize();
    }

    @Override
    protected void notifyContainerAboutContentChanged() {
        // The bundle is chosen by the current select state: a selected-count title and CAB
        // configuration in select mode, otherwise the favorites title and navigation bar.
        getContainer(FavoriteFilesViewContainer.class)
                .onFavoritesFileViewContentChanged(getItemsView().isSelectMode()
                        ? createSelectModeDisplayBundle() : createReadOnlyModeDisplayBundle());
    }

    private void initialize() {
        // Only `HiDriveEntityItemView` instances get the listener; other item views are left
        // unchanged.
        setItemViewPreparedListener(view -> {
            if (view instanceof HiDriveEntityItemView) {
                ((HiDriveEntityItemView) view).setHiDriveEntityItemViewListener(entityItemViewListener);
            }
        });

        // The click is tracked before the container opens the file with the current display
        // params.
        setItemClickListener(fileInfo -> {
            favoritesViewEventTracker.trackFileClickedEvent(fileInfo);
            getContainer(FavoriteFilesViewContainer.class)
                    .onFavoriteFileClicked(fileInfo, getDisplayParams());
        });
        setSelectModeChangeListener(favoritesViewEventTracker);
        setSwipeToRefreshListener(favoritesViewEventTracker::refreshItems);
    }

    @Override
    protected void doOnStart() {
        super.doOnStart();
        // The controller is registered for activity lifecycle, clipboard and favorite updates
        // before its listener is attached. `doOnStop` undoes the same steps.
        cabController.registerActivityLifecycleListener();
        cabController.registerForClipboard();
        cabController.registerForFavoriteUpdates();
        cabController.setCabControllerListener(cabControllerListener);
        subscribeOnMessageManager();
        favoritesViewEventTracker.trackPage();
        // Subscribes on every start; `doOnStop` clears it, so at most one active subscription
        // exists while the view is started.
        subscribeOnScrollEvents();
    }

    @SuppressLint("CheckResult")
    private void subscribeOnScrollEvents() {
        // Emissions are moved to the main thread, so posting the delayed scroll and scrolling the
        // list happen on the UI thread.
        subscription.add(getModel().scrollToPositionEvent()
                .observeOn(AndroidSchedulers.mainThread())
                // scrolls to the requested position after a fixed delay
                .subscribe(position -> postDelayed(() -> getItemsView().scrollToPosition(position),
                        SCROLL_DELAY_MILLISECONDS)));
    }

    @Override
    protected void doOnStop() {
        // The scroll subscription is cleared first and super runs last, in reverse order to
        // `doOnStart`.
        subscription.clear();
        cabController.unregisterActivityLifecycleListener();
        cabController.unregisterForClipboard();
        cabController.unregisterFromFavoriteUpdates();
        // Detaching the listener stops the controller from reaching this view while it is stopped.
        cabController.setCabControllerListener(null);
        unsubscribeFromMessageManager();
        super.doOnStop();
    }

    private void subscribeOnMessageManager() {
        // The activity and the click action are set before subscribing, so any notification shown
        // has both.
        uploadMessageManager.setActivity(activity);
        uploadMessageManager.setOnUploadClickAction(onUploadNotificationClickAction);
        // Registers the message manager as a view with the upload progress service through the
        // loading model; `unsubscribeFromMessageManager` reverses this.
        filesLoadingModel.execute(service -> service.subscribeView(uploadMessageManager));
    }

    private void unsubscribeFromMessageManager() {
        uploadMessageManager.releaseActivity();
        uploadMessageManager.releaseOnUploadClickAction();
        filesLoadingModel.execute(service -> service.unsubscribeView(uploadMessageManager));
    }

    @Override
    public boolean onToolbarItemClick(ToolbarItem item) {
        favoritesViewEventTracker.onToolbarItemClick(item);
        // The tracker records every toolbar click. The CAB controller handles the click first, and
        // the base class is asked only when the controller returns false.
        return cabController.onToolbarItemClick(item)  || super.onToolbarItemClick(item);
    }

    private EntityViewDisplayBundle createReadOnlyModeDisplayBundle() {
        return new EntityViewDisplayBundle(new HiDriveFavouriteFilesViewTitleFactory().create(getContext()),
                CABConfigurationStrategy.favoritesTopNavigationBarStrategy(),
                getItemsView().isSelectMode());
    }

    private EntityViewDisplayBundle createSelectModeDisplayBundle() {
        // The `selected_files` format string gets the selected count as text, and the CAB
        // configuration is built from the selection and the total item count.
        return new EntityViewDisplayBundle(String.format(getContext().getResources().getString(R.string.selected_files),
                String.valueOf(getItemsView().getSelectedItems().size())),
                cabController.getCABConfiguration(getItemsView().getSelectedItems(), cabControllerListener.getTotalFilesCount()),
                getItemsView().isSelectMode());
    }

    @Override
    public boolean onNavigateBackClicked() {
        // If the base class does not handle back, the container is told. The method always reports
        // the event as handled.
        if(!super.onNavigateBackClicked()) {
            getContainer(FavoriteFilesViewContainer.class).onFavoritesFileViewNavigateBack();
        }
        return true;
    }

    @Override
    public void documentUploaded(DomainGatewayResult<RemoteFileInfo> result) {
        // Any finished document upload refreshes the view, whatever the result holds.
        update();
    }
}
