/*
 * Shows a list of share link entries inside a navigation view and connects it to its host, which
 * must be both a BaseSpyableActivity and a ShareFilesViewContainer. Item clicks are routed to the
 * container: folders by which predicate their path satisfies, files only after their info is
 * reloaded over the network. A share-specific CAB controller drives select mode and toolbar
 * actions through cabControllerListener, while the tracker records user actions. doOnStart and
 * doOnStop attach and detach the CAB controller and the upload notification plumbing as a pair.
 */
package com.belnonex.hidrive.views.entity_view.screen.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.sellalin.zuzik.itemsview.recyclerview.ItemsViewRecyclerViewAdapter;
import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemViewPreparedListener;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.selectmode.controllers.BaseCABController;
import com.belnonex.hidrive.activity.selectmode.controllers.CABControllerListener;
import com.belnonex.hidrive.activity.selectmode.controllers.ShareSelectModeCABController;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.core.annotations.availability.Network;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.core.utils.InterfaceNotImplementedException;
import com.belnonex.hidrive.core.utils.ListTransformer;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityItemView;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityView;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewComponentBuilder;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;
import com.belnonex.hidrive.dialogs.stylized.tracking.NullDeleteFilesEventTracker;
import com.belnonex.hidrive.predicate.file_info.RemoteFilePredicate;
import com.belnonex.hidrive.predicate.file_info.TeamFoldersFilePredicate;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.deletion_chooser.DeletionChooserEventTrackerImpl;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.belnonex.hidrive.upload.ProgressDisplayViewService;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.CABConfigurationStrategy;
import com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces.HiDriveEntityItemView;
import com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces.HiDriveEntityItemViewListener;
import com.belnonex.hidrive.views.entity_view.screen.entity.EntityViewEventTrackerContext;
import com.belnonex.hidrive.views.entity_view.screen.remote.UploadFileCompletionListener;
import com.belnonex.hidrive.views.entity_view.title_factory.HiDriveShareFilesViewTitleFactory;
import com.belnonex.hidrive.views.uploadstatus.UploadMessageManager;

import java.util.List;

public class ShareFilesView extends
        EntityView<ShareLinkEntity,
                ShareFilesViewModel,
                DataSource<List<ShareLinkEntity>>,
                ItemsViewRecyclerViewAdapter<ShareLinkEntity, Bitmap, EntityItemView<ShareLinkEntity>>>
        implements UploadFileCompletionListener {

    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;
    @Inject
    private UploadMessageManager uploadMessageManager;
    @Inject
            @Network
    private Availability networkAvailability;
    @Inject
    MessageBuilderFactory messageBuilderFactory;
    @Inject
    private EventTracker<TrackingPage, TrackingEvent> eventTracker;

    /**
     * Same object as the container, kept as the activity type for the CAB controller and upload
     * messages.
     */
    private BaseSpyableActivity activity;
    private final BaseCABController cabController;
    private final ShareEntityViewEventTracker entityViewEventTracker;

    /**
     * Handed to uploadMessageManager on start, so a click on the upload notification opens the
     * container's upload screen.
     */
    private Action onUploadNotificationClickAction = new Action() {
        @Override
        public void execute() {
            getContainer(ShareFilesViewContainer.class).showUploadScreen();
        }
    };

    ShareFilesView(Context context, Object token, NavigationViewContainer container, NavigationView parent, EntityViewComponentBuilder<ShareLinkEntity, DataSource<List<ShareLinkEntity>>> builder,
                   ShareFilesViewModel model) {
        super(context, token, container, parent, builder, model);

        // The activity check comes first because the cast below depends on it. The container check
        // guards every later getContainer(ShareFilesViewContainer.class) call, so a wrong host
        // fails here rather than on first use.
        if (!(getContainer() instanceof BaseSpyableActivity)) {
            throw new InterfaceNotImplementedException(getContainer(), BaseSpyableActivity.class);
        }

        activity = (BaseSpyableActivity) getContainer();

        if (!(getContainer() instanceof ShareFilesViewContainer)) {
            throw new InterfaceNotImplementedException(getContainer(), ShareFilesViewContainer.class);
        }

        // createCabController reads the eventTracker field, so that field must already be injected
        // when the constructor reaches this line.
        cabController = createCabController(activity);
        // The context answers from the items view on each call, so the tracker sees the mode and
        // display params current at tracking time.
        entityViewEventTracker = new ShareEntityViewEventTracker(context, new EntityViewEventTrackerContext() {
            @Override
            public boolean isSelectMode() {
                return getItemsView().isSelectMode();
            }

            @Override
            public EntityViewDisplayParams getDisplayParams() {
                return ShareFilesView.this.getDisplayParams();
            }
        });

        // Listeners are set last because they refer to entityViewEventTracker, which is only
        // assigned above.
        initListeners();
    }

    private void initListeners() {
        setItemViewPreparedListener(new ItemViewPreparedListener<ShareLinkEntity, Bitmap, EntityItemView<ShareLinkEntity>>() {
            @Override
            public void onItemViewPrepared(EntityItemView<ShareLinkEntity> itemView) {
                // Only HiDrive item views get the checkbox listener; other item views are left
                // without one.
                if (itemView instanceof HiDriveEntityItemView) {
                    HiDriveEntityItemView<ShareLinkEntity> hiDriveEntityItemView = (HiDriveEntityItemView) itemView;
                    hiDriveEntityItemView.setHiDriveEntityItemViewListener(entityItemViewListener);
                }
            }
        });
        setItemClickListener(item -> {
            if (item.getFile().isDirectory()) {
                // The team folder predicate is checked first, so a path satisfying both predicates
                // goes to the public folder callback.
                if (new TeamFoldersFilePredicate(getContext()).satisfied(item
                        .getFile().getPath())) {
                    getContainer(ShareFilesViewContainer.class).onShareFileViewPublicFolderClicked(item.getFile(),
                            getDisplayParams());
                } else if (new RemoteFilePredicate(getContext()).satisfied(item
                                .getFile().getPath())) {
                    getContainer(ShareFilesViewContainer.class).onShareFileViewRemoteFolderClicked
                            (item.getFile(), getDisplayParams());
                } else {
                    // A folder matching neither predicate is only logged and opens nothing.
                    Log.w(ShareFilesView.class.getSimpleName(), "Unreachable case for navigation");
                }
            } else {
                // The open is tracked before the network check, so it is recorded even when the
                // file then cannot be opened offline.
                if (item.getFile() != null) {
                    entityViewEventTracker.trackOpenFile(item.getFile());
                }
                if (networkAvailability.available()) {
                    final RemoteFileInfo remoteFileInfo = item.getFile();
                    // The file's info is fetched again by path, and only its last modified value
                    // is copied onto the clicked item before the container opens it. A failed load
                    // shows a generic error instead.
                    getModel().loadFileInfoByPath(remoteFileInfo.getPath(),
                            result -> {
                                remoteFileInfo.setLastModified(result.getLastModified());
                                getContainer(ShareFilesViewContainer.class).onShareFileViewFileClicked(remoteFileInfo, getDisplayParams());
                            },
                            error -> showMessage(R.string.unknown_exception));
                } else {
                    showMessage(R.string.err_no_internet);
                }
            }
        });
        // Swipe refresh and select mode changes are reported straight to the tracker.
        setSwipeToRefreshListener(entityViewEventTracker::trackOnSwipeToRefresh);
        setSelectModeChangeListener(entityViewEventTracker);
    }

    private BaseCABController createCabController(BaseSpyableActivity activity) {
        // Deletion events go to a null tracker, while deletion chooser events are recorded against
        // the SHARE_LINKS page.
        return new ShareSelectModeCABController(activity, new NullDeleteFilesEventTracker(),
                new DeletionChooserEventTrackerImpl(eventTracker, new TrackingPage.SHARE_LINKS()));
    }

    @Override
    protected void notifyContainerAboutContentChanged() {
        // The container gets a select-mode bundle while items are being selected and the read-only
        // bundle otherwise.
        getContainer(ShareFilesViewContainer.class).onShareFileViewContentChanged(
                getItemsView().isSelectMode() ? createSelectModeDisplayBundle() : createReadOnlyModeDisplayBundle());
    }

    @Override
    public boolean onNavigateBackClicked() {
        // The base class gets the first chance to handle back. If it declines, the container is
        // told to navigate back, so this always reports the click as handled.
        if (super.onNavigateBackClicked()) {
            return true;
        }
        getContainer(ShareFilesViewContainer.class).onShareFilesViewNavigateBack();
        return true;
    }

    @Override
    public void documentUploaded(DomainGatewayResult<RemoteFileInfo> result) {
        // Any finished upload refreshes the list through update, whatever the result holds.
        update();
    }

    /**
     * Lets the CAB controller read the selection and ask for refreshes; it is attached to the
     * controller only between doOnStart and doOnStop.
     */
    private final CABControllerListener cabControllerListener = new CABControllerListener() {
        @Override
        public void onShouldCloseSelectMode() {
            ShareFilesView.this.closeSelectMode();
            // Unqualified here, update resolves to this listener's own update below, which
            // forwards to the view.
            update();
        }

        @Override
        public List<FileInfo> getSelectedFiles() {
            // Maps each selected share link to its file.
            return new ListTransformer<ShareLinkEntity, FileInfo>(getItemsView().getSelectedItems()).transform(new ListTransformer.Transformator<ShareLinkEntity, FileInfo>() {
                @Override
                public FileInfo apply(ShareLinkEntity item) {
                    return item.getFile();
                }
            }
            );
        }

        @Override
        public int getTotalFilesCount() {
            return getItemsView().getItems().size();
        }

        @Override
        public void onShouldInvalidateItems(List<FileInfo> items) {
        }

        @Override
        public String getCurrentPath() {
            // Callers need at least one selected item, as the path is taken from the first
            // selected entry.
            return getItemsView().getSelectedItems().get(0).getPath();
        }

        @Override
        public void update() {
            // The qualifier is needed, because a bare update() here would call this method again.
            ShareFilesView.this.update();
        }
    };


    @Override
    protected void doOnStart() {
        // The controller registers its lifecycle, clipboard and favorite hooks before it gets the
        // listener, and a page view is tracked on each start.
        super.doOnStart();

        cabController.registerActivityLifecycleListener();
        cabController.registerForClipboard();
        cabController.registerForFavoriteUpdates();
        cabController.setCabControllerListener(cabControllerListener);

        subscribeOnMessageManager();

        entityViewEventTracker.trackPage();
    }

    @Override
    protected void doOnStop() {
        // Undoes doOnStart's steps and clears the listener, with the base class stopping last.
        cabController.unregisterActivityLifecycleListener();
        cabController.unregisterForClipboard();
        cabController.unregisterFromFavoriteUpdates();
        cabController.setCabControllerListener(null);

        unsubscribeFromMessageManager();

        super.doOnStop();
    }

    private void subscribeOnMessageManager() {
        // The manager gets this activity and the click action, then subscribes to the progress
        // display service that filesLoadingModel supplies.
        uploadMessageManager.setActivity(activity);
        uploadMessageManager.setOnUploadClickAction(onUploadNotificationClickAction);

        filesLoadingModel.execute(new ParamAction<ProgressDisplayViewService>() {
            @Override
            public void execute(ProgressDisplayViewService progressDisplayViewService) {
                progressDisplayViewService.subscribeView(uploadMessageManager);
            }
        });
    }

    private void unsubscribeFromMessageManager() {
        // Releases what subscribeOnMessageManager set and unsubscribes from the same service.
        uploadMessageManager.releaseActivity();
        uploadMessageManager.releaseOnUploadClickAction();

        filesLoadingModel.execute(new ParamAction<ProgressDisplayViewService>() {
            @Override
            public void execute(ProgressDisplayViewService progressDisplayViewService) {
                progressDisplayViewService.unsubscribeView(uploadMessageManager);
            }
        });
    }

    /**
     * Builds and shows a message from a string resource with the injected factory.
     */
    private void showMessage(final int stringResId) {
        messageBuilderFactory.create()
                .setText(stringResId)
                .build(getContext())
                .show();
    }

    @Override
    public boolean onToolbarItemClick(ToolbarItem toolbarItem) {
        // Every toolbar click is tracked. The base class handles it only when the CAB controller
        // returns false, as || stops at the first true.
        entityViewEventTracker.trackToolbarItemClick(toolbarItem);
        return cabController.onToolbarItemClick(toolbarItem) || super.onToolbarItemClick(toolbarItem);
    }

    private EntityViewDisplayBundle createReadOnlyModeDisplayBundle() {
        // With no items the empty navigation bar strategy is used; otherwise the share top bar
        // strategy is used.
        return new EntityViewDisplayBundle(new HiDriveShareFilesViewTitleFactory().create(getContext()),
                getItemsView().getItems().isEmpty() ? CABConfigurationStrategy.emptyNavigationBarStrategy() :
                        CABConfigurationStrategy.shareTopNavigationBarStrategy(),
                getItemsView().isSelectMode());
    }

    private EntityViewDisplayBundle createSelectModeDisplayBundle() {
        // The title fills the selected_files string with the selection count, for example 3 when
        // three items are checked. The CAB configuration is built from the selected files and the
        // total item count.
        return new EntityViewDisplayBundle(String.format(getContext().getResources().getString(R.string.selected_files),
                getItemsView().getSelectedItems().size()),
                cabController.getCABConfiguration(new ListTransformer<ShareLinkEntity, FileInfo>(getItemsView().getSelectedItems()).transform(ShareLinkEntity::getFile),
                        getItemsView().getItems().size()), getItemsView().isSelectMode());
    }

    /**
     * A checkbox check passes the item to applySelectMode.
     */
    private final HiDriveEntityItemViewListener<ShareLinkEntity> entityItemViewListener = new HiDriveEntityItemViewListener<ShareLinkEntity>() {
        @Override
        public void onCheckboxChecked(ShareLinkEntity item) {
            ShareFilesView.this.applySelectMode(item);
        }
    };

}
