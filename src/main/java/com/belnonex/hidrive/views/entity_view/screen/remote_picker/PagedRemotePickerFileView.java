/*
 * Shows a paged listing of one remote folder for a folder picker and reports loading, path, clicks
 * and toolbar configuration to the hosting container. The constructor requires the container to be
 * both a BaseSpyableActivity and a RemotePickerFileViewContainer. It also wires the items view's
 * page changes to range loads on the view model. Display bundles are built asynchronously, because
 * team folder paths need a writability lookup that controls the clipboard toolbar strategy. Start
 * registers model listeners and CAB controller hooks, and stop removes them along with pending
 * subscriptions. Toolbar clicks for new folder, OK and cancel are handled here; other items go to
 * the CAB controller and then the superclass.
 */
package com.belnonex.hidrive.views.entity_view.screen.remote_picker;

import android.content.Context;
import android.graphics.Bitmap;

import com.sellalin.zuzik.itemsview.recyclerview.ItemsViewPagedListAdapter;
import com.sellalin.zuzik.itemsview.recyclerview.adapter.PagedDataSource;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemViewPreparedListener;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.interfaces.PagerNavigationView;
import com.sellalin.zuzik.navigationview.file.PathUtils;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.selectmode.controllers.BaseCABController;
import com.belnonex.hidrive.activity.selectmode.controllers.CABControllerListener;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.core.annotations.availability.Network;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.core.logger.Logger;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.utils.InterfaceNotImplementedException;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityItemView;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityView;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewComponentBuilder;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.EntityViewModelListener;
import com.belnonex.hidrive.dialogs.wrappers.NewFolderDialogWrapper;
import com.belnonex.hidrive.manager.EncryptionManager;
import com.belnonex.hidrive.manager.permission.teamfolder_permission_loader.FolderPermissionLoader;
import com.belnonex.hidrive.predicate.file_info.TeamFoldersFilePredicate;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.CABConfigurationStrategy;
import com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces.HiDriveEntityItemView;
import com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces.HiDriveEntityItemViewListener;
import com.belnonex.hidrive.views.entity_view.screen.remote.ItemsAreLoadingPredicate;
import com.belnonex.hidrive.views.entity_view.title_factory.HiDriveRemoteFilesViewTitleFactory;
import com.belnonex.hidrive.views.entity_view.title_factory.TitleFactory;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PagedRemotePickerFileView
        extends EntityView<FileInfo, PagedRemotePickerFilesViewModel, PagedDataSource<FileInfo>, ItemsViewPagedListAdapter<FileInfo, Bitmap, EntityItemView<FileInfo>>>
        implements PagerNavigationView {

    @Inject
    private MessageBuilderFactory messageBuilderFactory;
    @Inject
    private Logger logger;
    @Inject
    private EncryptionManager encryptionManager;
    @Inject
    private FolderPermissionLoader folderPermissionLoader;
    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileMgr;
    @Inject
    private ItemsAreLoadingPredicate<FileInfo> itemsAreLoadingPredicate;
    @Inject
    @Network
    private Availability networkAvailability;

    /**
     * Holds the display bundle subscriptions from notifyContainerAboutContentChanged; doOnStop
     * clears it so no bundle is delivered after stop.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    private final BaseCABController cabController;
    private final RemotePickerFileViewEventTracker tracker;
    private BaseSpyableActivity activity;
    private RemotePickerFileViewContainer remotePickerFileViewContainer;

    /**
     * Converts the picker path into the form used for the permission lookup, the new folder dialog
     * and the cache lookup. The untransformed path is what the container receives and what is
     * compared with PathUtils.ROOT.
     */
    private final Transformation<String, String> fromLocalPathTransformation;
    private final String path;

    /**
     * Checking an item's checkbox enters or updates select mode for that item.
     */
    private final HiDriveEntityItemViewListener<FileInfo> entityItemViewListener = new HiDriveEntityItemViewListener<FileInfo>() {
        @Override
        public void onCheckboxChecked(FileInfo FileInfo) {
            applySelectMode(FileInfo);
        }
    };

    /**
     * Lets the CAB controller query and drive this view. Item invalidation requests are ignored,
     * and getCurrentPath returns the untransformed path, which the OK action also uses.
     */
    private final CABControllerListener cabControllerListener = new CABControllerListener() {
        @Override
        public void onShouldCloseSelectMode() {
            closeSelectMode();
        }

        @Override
        public void onShouldInvalidateItems(List<FileInfo> items) {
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
            return path;
        }

        @Override
        public void update() {
            PagedRemotePickerFileView.this.update();
        }
    };

    /**
     * Forwards only the start and end of loading to the container; per-range results and load
     * errors are not handled here.
     */
    private final EntityViewModelListener<FileInfo> entityViewModelListener = new EntityViewModelListener<FileInfo>() {
        @Override
        public void onBeganLoadItems() {
            remotePickerFileViewContainer.onRemotePickerViewStartContentLoading();
        }

        @Override
        public void onLoadItemsCompleted() {
            remotePickerFileViewContainer.onRemotePickerViewContentLoaded(path);
        }

        @Override
        public void onItemsLoaded(List<FileInfo> items, int start, int end) {
        }

        @Override
        public void onLoadItemsError(Throwable error) {
        }
    };

    public PagedRemotePickerFileView(Context context,
                                     Object token,
                                     NavigationViewContainer navigationViewContainer,
                                     NavigationView parentView,
                                     String path,
                                     Transformation<String, String> fromLocalPathTransformation,
                                     EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>> entityViewComponentBuilder,
                                     PagedRemotePickerFilesViewModel entityViewModel,
                                     RemotePickerFileViewEventTracker remotePickerFileViewEventTracker) {
        super(context, token, navigationViewContainer, parentView, entityViewComponentBuilder, entityViewModel);

        // Both container checks run before any field that depends on them is set, and each throws
        // InterfaceNotImplementedException naming the missing type.
        if (!(getContainer() instanceof BaseSpyableActivity)) {
            throw new InterfaceNotImplementedException(getContainer(), BaseSpyableActivity.class);
        }
        activity = (BaseSpyableActivity) getContainer();

        if (!(getContainer() instanceof RemotePickerFileViewContainer)) {
            throw new InterfaceNotImplementedException(getContainer(), RemotePickerFileViewContainer.class);
        }
        remotePickerFileViewContainer = getContainer(RemotePickerFileViewContainer.class);

        this.path = path;
        this.fromLocalPathTransformation = fromLocalPathTransformation;
        this.cabController = new BaseCABController(activity);

        this.tracker = remotePickerFileViewEventTracker;

        // Each page change asks the view model to load exactly the start..end range the items view
        // reports.
        getItemsView().setOnPageChangedListener(50, 3, (start, end) -> entityViewModel.loadRange(start, end));

        // Runs last because the listeners it installs use the tracker and container fields
        // assigned above.
        initialize();
    }

    private void initialize() {
        setItemViewPreparedListener(new ItemViewPreparedListener<FileInfo, Bitmap, EntityItemView<FileInfo>>() {
            @Override
            public void onItemViewPrepared(EntityItemView<FileInfo> itemView) {
                // Only HiDriveEntityItemView items get the checkbox listener; other item view
                // types produce no checkbox callbacks.
                if (itemView instanceof HiDriveEntityItemView) {
                    HiDriveEntityItemView hiDriveEntityItemView
                            = (HiDriveEntityItemView) itemView;
                    hiDriveEntityItemView.setHiDriveEntityItemViewListener(entityItemViewListener);
                }
            }
        });
        setItemClickListener(fileInfo -> {
            // The container is notified first and the click is tracked second.
            remotePickerFileViewContainer.onRemotePickerFilesViewClicked(fileInfo);
            tracker.trackFileClickedEvent(fileInfo);
        });
    }

    @Override
    protected void notifyContainerAboutContentChanged() {
        // The select-mode flag is read on the calling thread. The bundle itself is built on an io
        // thread and delivered on the main thread, and any error is only printed by the logger.
        compositeDisposable.add(getEntityViewDisplayBundle(getItemsView().isSelectMode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(remotePickerFileViewContainer::onRemotePickerViewContentChanged, logger::printStackTrace));
    }

    @Override
    protected void doOnStart() {
        // Both model listeners are registered before the superclass start runs.
        addEntityModelListener(itemsAreLoadingPredicate);
        addEntityModelListener(entityViewModelListener);
        super.doOnStart();
        cabController.registerActivityLifecycleListener();
        cabController.registerForClipboard();
        cabController.registerForFavoriteUpdates();
        cabController.setCabControllerListener(cabControllerListener);
        // Every start reports the path to the container again.
        getContainer(RemotePickerFileViewContainer.class).onRemotePickerViewPathChanged(path);
    }

    @Override
    protected void doOnStop() {
        // Pending bundle subscriptions are dropped first, then everything registered in doOnStart
        // is undone.
        compositeDisposable.clear();
        cabController.unregisterActivityLifecycleListener();
        cabController.unregisterForClipboard();
        cabController.unregisterFromFavoriteUpdates();
        cabController.setCabControllerListener(null);
        removeEntityModelListener(itemsAreLoadingPredicate);
        removeEntityModelListener(entityViewModelListener);
        super.doOnStop();
    }

    @Override
    public boolean onToolbarItemClick(ToolbarItem item) {
        // Every clicked item type is tracked, including those the CAB controller or the superclass
        // handle later.
        tracker.trackToolbarItemClick(item.getType());

        switch (item.getType()) {
            case NEW_FOLDER:
                onNewFolderClick();
                return true;
            case OK:
                // OK hands the untransformed path to the container.
                remotePickerFileViewContainer.onRemotePickerViewOkButtonClick(cabControllerListener.getCurrentPath());
                return true;
            case CANCEL:
                remotePickerFileViewContainer.onRemotePickerViewCancelButtonClick();
                return true;
            default:
                break;
        }

        // The superclass is consulted only when the CAB controller returns false, because ||
        // short-circuits.
        return cabController.onToolbarItemClick(item) ||
                super.onToolbarItemClick(item);
    }

    /**
     * Team folder paths need an asynchronous writability lookup. Its result is mapped on the main
     * thread because the bundle builders read the items view. Any other path counts as writable,
     * and its bundle is built immediately.
     */
    private Single<EntityViewDisplayBundle> getEntityViewDisplayBundle(boolean inSelectMode) {
        TeamFoldersFilePredicate teamFoldersFilePredicate = new TeamFoldersFilePredicate(getContext());
        if (teamFoldersFilePredicate.satisfied(path)) {
            return isRootTeamfolderWritable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(isWritable -> inSelectMode ? createSelectModeDisplayBundle(isWritable) :
                            createReadOnlyModeDisplayBundle(isWritable));
        } else {
            Boolean isWritable = true;
            return Single.just(inSelectMode ? createSelectModeDisplayBundle(isWritable) :
                            createReadOnlyModeDisplayBundle(isWritable));
        }
    }

    private Single<Boolean> isRootTeamfolderWritable() {
        return folderPermissionLoader.isFolderWritable(getTransformedPath());
    }

    private String getTransformedPath() {
        return fromLocalPathTransformation.transform(path);
    }

    private void onNewFolderClick() {
        // While items are still loading, no dialog opens and only a message is shown.
        if (itemsAreLoadingPredicate.satisfied(this)) {
            showMessage(getContext().getString(R.string.items_updating_message));
            return;
        }

        if (networkAvailability.available()) {
            // A successful creation shows a message, reloads and closes select mode; a failure
            // only reloads. Without network, only a message is shown.
            new NewFolderDialogWrapper(getTransformedPath(), activity, R.string.new_folder, R.string.new_folder_title, (folderName) -> {
                showMessage(String.format(getContext().getString(R.string.folder_created), folderName));
                update();
                cabControllerListener.onShouldCloseSelectMode();
            }, throwable -> {
                update();
            }).showDialog();
        } else {
            showMessage(activity.getString(R.string.offline_mode_msg_online_operation_offline));
        }
    }

    private void showMessage(String message) {
        messageBuilderFactory.create().setText(message).build(activity).show();
    }

    /**
     * Uses the default remote files title; the select-mode flag is read again from the items view
     * when the bundle is built.
     */
    private EntityViewDisplayBundle createReadOnlyModeDisplayBundle(Boolean isWritable) {
        TitleFactory titleFactory = new HiDriveRemoteFilesViewTitleFactory();
        return new EntityViewDisplayBundle(
                titleFactory.create(getContext()),
                CABConfigurationStrategy.createClipboardConfigurationStrategy(isWritable),
                getItemsView().isSelectMode());
    }

    /**
     * The title is the selected_files string filled with the current selection count; for example,
     * three selected items give the string formatted with "3".
     */
    private EntityViewDisplayBundle createSelectModeDisplayBundle(Boolean isWritable) {
        return new EntityViewDisplayBundle(
                String.format(getContext()
                        .getResources().getString(R.string.selected_files), String.valueOf(getItemsView().getSelectedItems().size())),
                CABConfigurationStrategy.createClipboardConfigurationStrategy(isWritable),
                getItemsView().isSelectMode());
    }

    /**
     * The root shows the token's string. Elsewhere the cached folder gives its decoded name if
     * that is non-empty and at least one encryption key exists, and its raw name otherwise. If the
     * folder is not in the cache, the token's string is used.
     */
    @Override
    public String getDisplayTitle() {
        if (path.equals(PathUtils.ROOT)) {
            return getToken().toString();
        } else {
            RemoteFileInfo currentFolderFile = getFileFromCacheWithoutChildrenAndSharesWithBlocking(getTransformedPath());
            if (currentFolderFile != null) {
                return !currentFolderFile.getDecodedName().isEmpty() && encryptionManager.hasAtLeastOneKey() ?
                        currentFolderFile.getDecodedName() : currentFolderFile.getName();
            } else {
                return getToken().toString();
            }
        }
    }

    /**
     * Blocks the caller until the cache lookup finishes on an io thread. A null result becomes an
     * empty Maybe, so blockingGet returns null and the caller falls back to the token.
     */
    private RemoteFileInfo getFileFromCacheWithoutChildrenAndSharesWithBlocking(String path) {
        return Maybe.fromCallable(() -> cachedRemoteFileMgr.getFileFromCacheWithoutChildrenAndShares(path))
                .subscribeOn(Schedulers.io())
                .blockingGet();
    }
}
