/*
 * Shows a remote folder's contents inside a picker and reports user actions to a
 * RemotePickerFileViewContainer. The constructor requires the navigation container to be a
 * BaseSpyableActivity, which backs the contextual action bar controller, dialogs and messages.
 * Between doOnStart and doOnStop it keeps listeners registered with the view model and the action
 * bar controller, and it forwards load progress and path changes to the picker container. Toolbar
 * items create folders, confirm or cancel the pick, or fall through to the controller and then the
 * base class. Display bundles carry the title, toolbar strategy and select state; they are
 * computed off the main thread, and team-folder paths are first checked for write permission.
 */
package com.belnonex.hidrive.views.entity_view.screen.remote_picker;

import android.content.Context;
import android.graphics.Bitmap;

import com.sellalin.zuzik.itemsview.recyclerview.ItemsViewRecyclerViewAdapter;
import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemViewPreparedListener;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.interfaces.PagerNavigationView;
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
import com.belnonex.hidrive.views.entity_view.path_provide.RemotePathProvider;
import com.belnonex.hidrive.views.entity_view.screen.remote.ItemsAreLoadingPredicate;
import com.belnonex.hidrive.views.entity_view.title_factory.HiDriveRemoteFilesViewTitleFactory;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import static io.reactivex.android.schedulers.AndroidSchedulers.mainThread;
import static io.reactivex.schedulers.Schedulers.io;

public class DefaultRemotePickerFileView
        extends EntityView<
        FileInfo,
        DefaultRemotePickerFilesViewModel,
        DataSource<List<FileInfo>>,
        ItemsViewRecyclerViewAdapter<FileInfo, Bitmap, EntityItemView<FileInfo>>>
        implements PagerNavigationView, RemotePathProvider {

    /**
     * Holds the display-bundle subscriptions made while the view is started. doOnStop clears it,
     * so no bundle is delivered after the view stops.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private final RemotePickerFileViewEventTracker tracker;

    /**
     * Set once in the constructor from the navigation container. It is used for the action bar
     * controller, the new-folder dialog and messages.
     */
    private BaseSpyableActivity activity;
    private RemotePickerFileViewContainer remotePickerFileViewContainer;
    /**
     * Path as given by the factory. getPath and the new-folder dialog use its transformed form,
     * while the team-folder check, the select-mode current path and the container callbacks use it
     * raw.
     */
    private final String path;
    private final Transformation<String, String> fromLocalPathTransformation;
    private final BaseCABController cabController;

    @Inject
    private MessageBuilderFactory messageBuilderFactory;
    @Inject
    @Network
    private Availability networkAvailability;
    @Inject
    private EncryptionManager encryptionManager;
    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileMgr;
    @Inject
    private ItemsAreLoadingPredicate<FileInfo> itemsAreLoadingPredicate;
    @Inject
    private Logger logger;
    @Inject
    private FolderPermissionLoader folderPermissionLoader;

    /**
     * Forwards checkbox taps on item views to applySelectMode with the tapped item. It is attached
     * to each prepared item view in initialize.
     */
    private final HiDriveEntityItemViewListener<FileInfo> entityItemViewListener = new HiDriveEntityItemViewListener<FileInfo>() {
        @Override
        public void onCheckboxChecked(FileInfo item) {
            applySelectMode(item);
        }
    };

    DefaultRemotePickerFileView(Context context,
                                Object token,
                                NavigationViewContainer container,
                                RemotePickerFileViewContainer remotePickerFileViewContainer,
                                NavigationView parentNavigationView,
                                String path,
                                Transformation<String, String> fromLocalPathTransformation,
                                EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>> entityViewComponentBuilder,
                                DefaultRemotePickerFilesViewModel viewModel,
                                RemotePickerFileViewEventTracker tracker) {
        super(context, token, container, parentNavigationView, entityViewComponentBuilder, viewModel);
        // Any container that is not a BaseSpyableActivity aborts construction with
        // InterfaceNotImplementedException, because the activity is needed below for the action
        // bar controller.
        Object continer = getContainer();
        if (continer instanceof BaseSpyableActivity) {
            this.activity = (BaseSpyableActivity) continer;
        } else {
            throw new InterfaceNotImplementedException(getContainer(), BaseSpyableActivity.class);
        }
        this.remotePickerFileViewContainer = remotePickerFileViewContainer;
        this.path = path;
        this.fromLocalPathTransformation = fromLocalPathTransformation;

        cabController = new BaseCABController(activity);

        this.tracker = tracker;

        // Listeners are attached last, after the tracker and container fields they call into have
        // been set.
        initialize();
    }

    @Override
    public String getPath() {
        return getTransformPath();
    }

    /**
     * Applies the transformation on every call; the result is not cached.
     */
    protected final String getTransformPath() {
        return fromLocalPathTransformation.transform(path);
    }

    private void initialize() {
        setItemViewPreparedListener(new ItemViewPreparedListener<FileInfo, Bitmap, EntityItemView<FileInfo>>() {
            @Override
            public void onItemViewPrepared(EntityItemView<FileInfo> view) {
                // Only HiDrive item views can report checkbox taps, so other item views are left
                // without the listener.
                if (view instanceof HiDriveEntityItemView) {
                    HiDriveEntityItemView<FileInfo> itemView = (HiDriveEntityItemView<FileInfo>) view;
                    itemView.setHiDriveEntityItemViewListener(entityItemViewListener);
                }
            }
        });

        // A tapped item goes to the picker container first and is then recorded by the tracker.
        setItemClickListener(info -> {
            remotePickerFileViewContainer.onRemotePickerFilesViewClicked(info);
            tracker.trackFileClickedEvent(info);
        });
    }

    @Override
    protected void notifyContainerAboutContentChanged() {
        // The bundle is built on an io thread, because a team-folder path may need a permission
        // lookup, and it is delivered on the main thread. Errors are only logged.
        compositeDisposable.add(getEntityViewDisplayBundle(getItemsView().isSelectMode())
                .subscribeOn(io())
                .observeOn(mainThread())
                .subscribe(
                        remotePickerFileViewContainer::onRemotePickerViewContentChanged,
                        logger::printStackTrace
                ));
    }

    @Override
    protected void doOnStart() {
        // The loading predicate and the model listener are registered before the base start runs.
        // doOnStop removes them in reverse order, before the base stop runs.
        addEntityModelListener(itemsAreLoadingPredicate);
        addEntityModelListener(entityViewModelListener);
        super.doOnStart();
        cabController.registerActivityLifecycleListener();
        cabController.registerForClipboard();
        cabController.registerForFavoriteUpdates();
        cabController.setCabControllerListener(cabControllerListener);
        // Reports the raw path to the container each time the view starts.
        getContainer(RemotePickerFileViewContainer.class).onRemotePickerViewPathChanged(path);
    }

    @Override
    protected void doOnStop() {
        compositeDisposable.clear();
        cabController.unregisterActivityLifecycleListener();
        cabController.unregisterForClipboard();
        cabController.unregisterFromFavoriteUpdates();
        cabController.setCabControllerListener(null);
        removeEntityModelListener(entityViewModelListener);
        removeEntityModelListener(itemsAreLoadingPredicate);
        super.doOnStop();
    }

    @Override
    public boolean onToolbarItemClick(ToolbarItem toolbarItem) {
        // Every click is tracked, including clicks that end up unhandled.
        tracker.trackToolbarItemClick(toolbarItem.getType());
        switch (toolbarItem.getType()) {
            case NEW_FOLDER:
                onNewFolderClick();
                return true;
            case OK:
                // Confirms with the current path from the action bar listener, which is the raw
                // path rather than the transformed one.
                remotePickerFileViewContainer.onRemotePickerViewOkButtonClick(cabControllerListener.getCurrentPath());
                return true;
            case CANCEL:
                remotePickerFileViewContainer.onRemotePickerViewCancelButtonClick();
                return true;
            default:
                // Other item types go to the action bar controller first and reach the base class
                // only when the controller does not handle them.
                boolean handled = cabController.onToolbarItemClick(toolbarItem);
                return handled || super.onToolbarItemClick(toolbarItem);
        }
    }

    private Single<EntityViewDisplayBundle> getEntityViewDisplayBundle(boolean isSelectionMode) {
        // Team-folder paths need an asynchronous permission check. For example, a read-only team
        // folder in select mode yields createSelectModeDisplayBundle(false), which disables
        // clipboard operations in the strategy. Other paths are treated as writable and wrapped in
        // an already completed Single.
        if (new TeamFoldersFilePredicate(getContext()).satisfied(path)) {
            return isRootTeamfolderWritable()
                    .map(writable -> isSelectionMode ?
                            createSelectModeDisplayBundle(writable) : createReadOnlyModeDisplayBundle(writable));
        }
        EntityViewDisplayBundle viewDisplayBundle = isSelectionMode ?
                createSelectModeDisplayBundle(true) : createReadOnlyModeDisplayBundle(true);
        return Single.just(viewDisplayBundle);
    }

    private Single<Boolean> isRootTeamfolderWritable() {
        // Uses the transformed path, whereas the team-folder predicate above is given the raw one.
        return folderPermissionLoader.isFolderWritable(getPath());
    }

    private void onNewFolderClick() {
        // Three cases are checked in order. While items are still loading, a wait message is
        // shown; when online, the new-folder dialog opens at the transformed path; otherwise an
        // offline message is shown.
        if (itemsAreLoadingPredicate.satisfied(this)) {
            showMessage(getContext().getString(R.string.items_updating_message));
        } else if (networkAvailability.available()) {
            new NewFolderDialogWrapper(fromLocalPathTransformation.transform(path), activity,
                    R.string.new_folder, R.string.new_folder_title,
                    name -> {
                        // On success the new name is formatted into the message, the listing is
                        // reloaded and any select mode is closed. On error the listing is only
                        // reloaded.
                        showMessage(String.format(getContext().getString(R.string.folder_created), name));
                        update();
                        cabControllerListener.onShouldCloseSelectMode();
                    },
                    error -> update()).showDialog();
        } else {
            showMessage(activity.getString(R.string.offline_mode_msg_online_operation_offline));
        }
    }

    private void showMessage(String text) {
        messageBuilderFactory.create().setText(text).build(activity).show();
    }

    /**
     * Only the start and the completion of loading are forwarded to the picker container; loaded
     * pages and load errors are ignored here.
     */
    private final EntityViewModelListener<FileInfo> entityViewModelListener = new EntityViewModelListener<FileInfo>() {
        @Override
        public void onBeganLoadItems() {
            remotePickerFileViewContainer.onRemotePickerViewStartContentLoading();
        }

        @Override
        public void onItemsLoaded(List<FileInfo> result, int offset, int count) {

        }

        @Override
        public void onLoadItemsError(Throwable error) {

        }

        @Override
        public void onLoadItemsCompleted() {
            remotePickerFileViewContainer.onRemotePickerViewContentLoaded(path);
        }
    };

    /**
     * Gives the action bar controller the selection and item count of the items view, the raw path
     * and a reload hook. Item invalidation requests are ignored.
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
            // Counts all items currently held by the items view, selected or not.
            return getItemsView().getItems().size();
        }

        @Override
        public String getCurrentPath() {
            return path;
        }

        @Override
        public void update() {
            DefaultRemotePickerFileView.this.update();
        }

        @Override
        public void onShouldInvalidateItems(List<FileInfo> list) {
        }
    };

    private EntityViewDisplayBundle createReadOnlyModeDisplayBundle(boolean allowClipboardOperations) {
        return new EntityViewDisplayBundle(
                new HiDriveRemoteFilesViewTitleFactory().create(getContext()),
                (path.contains("D_HDTLRN_") && !encryptionManager.hasAtLeastOneKey()) ? CABConfigurationStrategy.emptyNavigationBarStrategy() :
                        CABConfigurationStrategy.createClipboardConfigurationStrategy(allowClipboardOperations),
                getItemsView().isSelectMode());
    }


    private EntityViewDisplayBundle createSelectModeDisplayBundle(boolean allowClipboardOperations) {

        return new EntityViewDisplayBundle(
                String.format(getContext().getResources().getString(R.string.selected_files), getItemsView().getSelectedItems().size()),
                CABConfigurationStrategy.createClipboardConfigurationStrategy(allowClipboardOperations),
                getItemsView().isSelectMode());
    }

    @Override
    public String getDisplayTitle() {
        // Blocks the calling thread until the cache lookup, run on an io thread, finishes. A null
        // from the cache makes the Maybe complete empty, so blockingGet returns null.
        RemoteFileInfo fileInfo = getFileFromCacheWithoutChildrenAndSharesWithBlocking(fromLocalPathTransformation.transform(path));
        if (fileInfo == null) {
            // With no cached entry, the token's string form serves as the title.
            return getToken().toString();
        } else {
            // The decoded name is used only when it is non-empty and at least one encryption key
            // exists; otherwise the plain name is shown.
            return (!fileInfo.getDecodedName().isEmpty() && encryptionManager.hasAtLeastOneKey()) ?
                    fileInfo.getDecodedName() : fileInfo.getName();
        }
    }

    private RemoteFileInfo getFileFromCacheWithoutChildrenAndSharesWithBlocking(final String path) {
        return Maybe
                .fromCallable(() -> cachedRemoteFileMgr.getFileFromCacheWithoutChildrenAndShares(path))
                .subscribeOn(io())
                .blockingGet();
    }

}
