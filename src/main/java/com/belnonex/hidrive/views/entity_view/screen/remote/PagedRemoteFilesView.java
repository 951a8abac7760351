/*
 * Shows one remote folder as a paged, selectable list of FileInfo items and forwards clicks,
 * toolbar actions, uploads and content changes to a RemoteFilesViewContainer. The constructor
 * turns the raw path into a remote path, reads the folder synchronously from the repository cache,
 * and builds the CAB controller, uploader and event tracker. doOnStart registers model listeners,
 * CAB and Chromecast listeners, the upload-progress service and the scroll subscription, and
 * doOnStop removes them again in roughly reverse order. Each content change sends the container a
 * display bundle: locked, select-mode or read-only. Camera and picked-file URIs are checked
 * against the upload queue before an upload starts, and finished loads or uploads trigger
 * update().
 */
package com.belnonex.hidrive.views.entity_view.screen.remote;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.annimon.stream.Stream;
import com.sellalin.zuzik.itemsview.recyclerview.ItemsViewPagedListAdapter;
import com.sellalin.zuzik.itemsview.recyclerview.adapter.PagedDataSource;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemLongClickListener;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemViewPreparedListener;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.RefreshListener;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.interfaces.PagerNavigationView;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.SearchActivity;
import com.belnonex.hidrive.activity.main_activity.main_activity_state_factory.predicate.EncryptionFolderPredicate;
import com.belnonex.hidrive.activity.selectmode.controllers.BaseCABController;
import com.belnonex.hidrive.activity.selectmode.controllers.CABControllerListener;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.api.bll.file.transformation.annotation.LocalToRemoteFilePath;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.bll.DefaultUploadJobFactory;
import com.belnonex.hidrive.bll.Upload;
import com.belnonex.hidrive.bll.UploadFactory;
import com.belnonex.hidrive.bll.override_file_predicate.RemoteFileOverridePredicate;
import com.belnonex.hidrive.bll.transformer.ExternalApplicationUriParser;
import com.belnonex.hidrive.bll.upload_message_wrapper.UploadMessageWrapperImpl;
import com.belnonex.hidrive.chromecast.ChromecastModel;
import com.belnonex.hidrive.core.annotations.availability.Network;
import com.belnonex.hidrive.core.annotations.screens.RemoteFilesScreen;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;
import com.belnonex.hidrive.core.background.jobs.interfaces.UploadJobListener;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.core.interfaces.view_communication.TakePhotoFromCameraResultReceiver;
import com.belnonex.hidrive.core.interfaces.view_communication.pick_file_for_upload.PickFilesForUploadResultReceiver;
import com.belnonex.hidrive.core.message.Duration;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.upload.interfaces.ProgressDisplayViewControllerListener;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.core.utils.InterfaceNotImplementedException;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityItemView;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityView;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewComponentBuilder;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.DefaultEntityViewModelListener;
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.EntityViewModelListener;
import com.belnonex.hidrive.dal.decor.FileInfoDecorator;
import com.belnonex.hidrive.dialogs.stylized.tracking.DeleteFilesEventTracker;
import com.belnonex.hidrive.dialogs.wrappers.NewFolderDialogWrapper;
import com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate;
import com.belnonex.hidrive.manager.EncryptionManager;
import com.belnonex.hidrive.provider.HidrivePathProvider;
import com.belnonex.hidrive.repository.RemoteFileInfoRepository;
import com.belnonex.hidrive.gallero.GalleroController;
import com.belnonex.hidrive.gallero.GalleroUploadProvider;
import com.belnonex.hidrive.gallero.feature_availability.Gallero;
import com.belnonex.hidrive.gallero.feature_availability.GalleroLicense;
import com.belnonex.hidrive.upload.ProgressDisplayViewService;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.CABConfigurationStrategy;
import com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces.HiDriveEntityItemView;
import com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces.HiDriveEntityItemViewListener;
import com.belnonex.hidrive.views.entity_view.path_provide.RemotePathProvider;
import com.belnonex.hidrive.views.entity_view.screen.entity.EntityViewEventTrackerContext;
import com.belnonex.hidrive.views.entity_view.screen.search.query.Source;
import com.belnonex.hidrive.views.entity_view.title_factory.HiDriveRemoteFilesViewTitleFactory;
import com.belnonex.hidrive.views.uploadstatus.UploadMessageManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

class PagedRemoteFilesView
        extends EntityView<FileInfo, PagedRemoteFilesViewModel, PagedDataSource<FileInfo>, ItemsViewPagedListAdapter<FileInfo, Bitmap, EntityItemView<FileInfo>>>
        implements TakePhotoFromCameraResultReceiver, PickFilesForUploadResultReceiver, RemotePathProvider, PagerNavigationView, UploadFileCompletionListener, GalleroUploadProvider {

    /**
     * Two seconds, in milliseconds, to wait after an upload-progress completion before refreshing
     * the folder.
     */
    private static final int DELAY_BEFORE_EXECUTE_REFRESH = 2 * 1000;

    /**
     * Milliseconds that a model-requested scroll waits before it is applied to the items view.
     */
    private final long SCROLL_DELAY_MILLISECONDS = 1000;

    @Inject
    private ChromecastModel chromecastModel;

    @Inject
    private HidrivePathProvider pathProvider;

    @Inject
    @RemoteFilesScreen
    protected DeleteFilesEventTracker deleteFilesEventTracker;

    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;

    /**
     * Registered as an entity model listener in doOnStart and queried with this view. It gates
     * dangerous toolbar operations and the locked CAB state while items load.
     */
    @Inject
    private ItemsAreLoadingPredicate<FileInfo> itemsAreLoadingPredicate;

    @Inject
    private EncryptedRemoteFilePathPredicate encryptedRemoteFilePathPredicate;

    @Inject
    private EncryptionManager encryptionManager;

    @Inject
    private RemoteFileInfoRepository remoteFileInfoRepository;

    @Inject
    private MessageBuilderFactory messageBuilderFactory;

    @Inject
    private FileInfoDecorator fileInfoDecorator;

    @Inject
    @LocalToRemoteFilePath
    private Transformation<String, String> localToRemoteFilePathTransformation;

    @Inject
    @Network
    private Availability networkAvailability;

    @Inject
    private UploadMessageManager uploadMessageManager;

    @Inject
    @Gallero
    private Availability galleroFeatureAvailability;

    @Inject
    @GalleroLicense
    private Availability galleroLicenseAvailability;

    /**
     * Holds only the scroll-to-position subscription. subscribeOnScrollEvents fills it and
     * unsubscribeFromScrollEvents clears it, so each start/stop cycle subscribes exactly once.
     */
    private final CompositeDisposable modelEventsDisposable = new CompositeDisposable();

    /**
     * Holds hidden-file lookups started by removeHiddenFiles. doOnStop clears it so results that
     * arrive after stopping are not delivered.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Runs after every completed item load. When the preference hides system folders, hidden
     * folders are reported to the container as deleted.
     */
    private final EntityViewModelListener<FileInfo> entityViewModelListener = new DefaultEntityViewModelListener<FileInfo>(){

        @Override
        public void onLoadItemsCompleted() {
            super.onLoadItemsCompleted();
            if(!PreferenceSettingsManager.showSystemFolder()){
                removeHiddenFiles();
            }
        }
    };

    /**
     * Attached to each HiDriveEntityItemView in initialize. A checkbox tick is tracked first and
     * then switches the list into select mode with that item.
     */
    private final HiDriveEntityItemViewListener<FileInfo> entityItemViewListener = new HiDriveEntityItemViewListener<FileInfo>() {

        @Override
        public void onCheckboxChecked(FileInfo fileInfo) {
            remoteEntityViewEventTracker.onCheckboxChecked();
            applySelectMode(fileInfo);
        }
    };

    /**
     * Bridges BaseCABController and this view. It is installed in doOnStart and set to null in
     * doOnStop, so the controller only reaches the list while the view is started.
     */
    private CABControllerListener cabControllerListener = new CABControllerListener() {
        @Override
        public void onShouldInvalidateItems(List<FileInfo> files) {
            // Only directories are reported to the container as deleted folders. Plain files in
            // the list are ignored here.
            Stream.of(files)
                    .filter(IGalleryInfo::isDirectory)
                    .forEach(file -> remoteFilesViewContainer.onRemoteFileViewFolderDeleted(file));
        }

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
            // Hands the controller the transformed remote path, not the raw constructor path.
            return getTransformPath();
        }

        @Override
        public void update() {
            PagedRemoteFilesView.this.update();
        }
    };

    /**
     * Looks up the container through getContainer each time rather than using the
     * remoteFilesViewContainer field, then opens its upload screen.
     */
    private Action onUploadNotificationClickAction = new Action() {

        @Override
        public void execute() {
            RemoteFilesViewContainer remoteFilesViewContainer = getContainer(RemoteFilesViewContainer.class);
            remoteFilesViewContainer.showUploadScreen();
        }
    };

    /**
     * Added to the ProgressDisplayViewService in doOnStart and removed in doOnStop. Loading errors
     * are deliberately not acted on.
     */
    private final ProgressDisplayViewControllerListener progressDisplayViewControllerListener = new ProgressDisplayViewControllerListener() {

        @Override
        public void onLoadingComplete() {
            // Cancels a pending refresh before posting a new one, so a burst of completions
            // collapses into one update. Completions at 0 s and 1.5 s give a single refresh at 3.5
            // s.
            executeRefreshCurrentHandler.removeCallbacks(executeRefreshCurrentDirectory);
            executeRefreshCurrentHandler.postDelayed(executeRefreshCurrentDirectory, DELAY_BEFORE_EXECUTE_REFRESH);
        }

        @Override
        public void onErrorLoading(Throwable throwable) {
        }
    };

    /**
     * The read-only bundle depends on whether cast devices are available, so every receiver state
     * change republishes the display bundle.
     */
    private final ChromecastModel.ReceiverStateChangeListener receiverStateChangeListener = new ChromecastModel.ReceiverStateChangeListener() {

        @Override
        public void onStateChange(ChromecastModel.ReceiverState state) {
            notifyContainerAboutContentChanged();
        }
    };

    /**
     * Created without an explicit Looper, so it posts to the Looper of the thread that constructs
     * the view.
     */
    private final Handler executeRefreshCurrentHandler = new Handler();

    private final Runnable executeRefreshCurrentDirectory = new Runnable() {

        @Override
        public void run() {
            // The posted refresh can still fire after the view has stopped. This check skips
            // update() in that case.
            if (isStarted()) {
                update();
            }
        }
    };

    /**
     * Scan-to-document results go to the current remote path, using a default upload job factory
     * and the remote-file override predicate.
     */
    @Override
    public GalleroController.ScanToDocumentBundle getScanToDocumentBundle() {
        return new GalleroController.ScanToDocumentBundle.RemoteFile(
                activity,
                getPath(),
                new DefaultUploadJobFactory(getContext()),
                new RemoteFileOverridePredicate()
        );
    }

    /**
     * Passed to every upload this view starts. Failures are shown as messages, completion
     * refreshes the list only while started, and the success and auto-upload-deactivated callbacks
     * do nothing.
     */
    private final UploadJobListener uploadListener = new UploadJobListener() {
        @Override
        public void onUploadFileSuccess(String path, RemoteFileInfo remoteFileInfo) {

        }

        @Override
        public void onUploadFileFail(String message) {
            showMessage(message);
        }

        @Override
        public void onUploadComplete() {
            if(isStarted()){
                update();
            }
        }

        @Override
        public void onAutoUploadDeactivated() {

        }
    };

    private BaseSpyableActivity activity;

    private RemoteFilesViewContainer remoteFilesViewContainer;

    private final String path;

    private final BaseCABController cabController;

    private final Optional<FileInfo> fileFromCache;

    private final RemoteEntityViewEventTracker remoteEntityViewEventTracker;

    private Upload upload;

    private final EntityViewModelListener<FileInfo> onFolderDeletedEntityViewModelListener;

    /**
     * The container must be a BaseSpyableActivity or construction throws. findFolderInCache blocks
     * the calling thread until the repository lookup returns, and initialize runs last because its
     * listeners use the tracker created just before it.
     */
    PagedRemoteFilesView(Context context,
                         Object token,
                         NavigationViewContainer containerReference,
                         RemoteFilesViewContainer remoteFilesViewContainer,
                         NavigationView viewIdentifier,
                         String path,
                         EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>> builder,
                         PagedRemoteFilesViewModel remoteFilesViewModel) {
        super(context, token, containerReference, viewIdentifier, builder, remoteFilesViewModel);

        // The activity is needed for messages, dialogs, the CAB controller and the search intent,
        // so a container of any other type is rejected at once.
        if (!(getContainer() instanceof BaseSpyableActivity)) {
            throw new InterfaceNotImplementedException(getContainer(), BaseSpyableActivity.class);
        }
        this.activity = (BaseSpyableActivity) getContainer();
        this.remoteFilesViewContainer = remoteFilesViewContainer;
        this.path = path;
        this.cabController = new BaseCABController(activity, deleteFilesEventTracker);
        // Read once and kept for the view's lifetime. Later title and lock decisions use this
        // snapshot, not a fresh lookup.
        this.fileFromCache = findFolderInCache();
        this.upload = new UploadFactory().create(getContext());
        // The tracker reads select mode and display params lazily through this callback, so it
        // always sees the current state.
        this.remoteEntityViewEventTracker = new RemoteEntityViewEventTracker(context, new EntityViewEventTrackerContext() {
            @Override
            public boolean isSelectMode() {
                return getItemsView().isSelectMode();
            }

            @Override
            public EntityViewDisplayParams getDisplayParams() {
                return PagedRemoteFilesView.this.getDisplayParams();
            }
        });
        // Gets the remote path, a supplier of the current items, and the container callback used
        // to report deleted folders.
        this.onFolderDeletedEntityViewModelListener = new OnFolderDeletedEntityViewModelListener(
                getTransformPath(),
                () -> getItemsView().getItems(),
                remoteFilesViewContainer::onRemoteFileViewFolderDeleted
        );

        // Each page change asks the model to load the range for the current page and the number of
        // items per page.
        getItemsView().setOnPageChangedListener(50, 3,
                (currentPage, itemsPerPage) -> getModel().loadRange(currentPage, itemsPerPage));
        initialize();
    }

    private void initialize() {
        setItemViewPreparedListener(new ItemViewPreparedListener<FileInfo, Bitmap, EntityItemView<FileInfo>>() {
            @Override
            public void onItemViewPrepared(EntityItemView<FileInfo> view) {
                // Only HiDriveEntityItemView instances get the checkbox listener. Other item views
                // are left untouched.
                if (view instanceof HiDriveEntityItemView) {

                    HiDriveEntityItemView<FileInfo> hiDriveEntityItemView = (HiDriveEntityItemView<FileInfo>) view;
                    hiDriveEntityItemView.setHiDriveEntityItemViewListener(entityItemViewListener);
                }
            }
        });
        // The container handles the click with the current display params before the click is
        // tracked.
        setItemClickListener(fileInfo -> {
            remoteFilesViewContainer.onRemoteFileViewClicked(fileInfo, getDisplayParams());
            remoteEntityViewEventTracker.trackFileClickedEvent(fileInfo);
        });
        // Here swipe-to-refresh is only tracked; nothing else in this class reacts to the swipe.
        setSwipeToRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(int swipeItemsId, int swipeNormalId) {
                remoteEntityViewEventTracker.trackOnSwipeToRefresh();
            }
        });
        setSelectModeChangeListener(remoteEntityViewEventTracker);
        setItemLongClickListener(new ItemLongClickListener<FileInfo>() {
            @Override
            public void onItemLongClicked(FileInfo item) {
                remoteEntityViewEventTracker.onItemLongClicked();
            }
        });
    }

    /**
     * Fetches hidden files on the io scheduler and handles them on the main thread. Each hidden
     * directory is reported as a deleted folder, and a failed lookup does nothing.
     */
    private void removeHiddenFiles() {
        compositeDisposable.add(remoteFileInfoRepository.getHiddenFiles()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(hiddenFiles -> Stream.of(hiddenFiles)
                        .filter(FileInfo::isDirectory)
                        .forEach(hiddenFolder -> remoteFilesViewContainer.onRemoteFileViewFolderDeleted(hiddenFolder)),
                        throwable -> {
                        }));
    }

    @Override
    protected void notifyContainerAboutContentChanged() {
        if (shouldLockCAB(fileFromCache)) {
            remoteFilesViewContainer.onRemoteFilesViewContentChanged(fileFromCache, createLockedDisplayBundle());
        } else {
            remoteFilesViewContainer.onRemoteFilesViewContentChanged(fileFromCache, getItemsView().isSelectMode() ? createSelectModeDisplayBundle() : createReadOnlyModeDisplayBundle());
        }
    }

    /**
     * True only for a cached encrypted folder that is either still loading or lacks a decoded
     * name. A loaded encrypted folder with a decoded name gives false, and the same folder while
     * loading gives true.
     */
    private boolean shouldLockCAB(Optional<FileInfo> fileInfo) {
        if (!fileInfo.isPresent()) {
            return false;
        }

        FileInfo fileInfoPresent = fileInfo.get();
        // The loading check comes first, so a folder with a decoded name stays locked until its
        // items finish loading.
        return isEncryptedDirectory(fileInfoPresent) && (itemsAreLoadingPredicate.satisfied(this) || !isDecodedFileInfo(fileInfoPresent));
    }

    /**
     * Turns the repository's nullable-style result into an Optional of FileInfo. subscribeOn(io)
     * with blockingGet runs the query on an io thread while the caller waits for it.
     */
    private Optional<FileInfo> findFolderInCache() {
        return remoteFileInfoRepository.getRemoteFileInfoWithoutChildAndShares(getTransformPath())
                .map(fileInfo -> Optional.<FileInfo>fromNullable(fileInfo.orNull()))
                .subscribeOn(Schedulers.io())
                .blockingGet();
    }

    /**
     * The three model listeners are added before super.doOnStart, so they are in place before the
     * base class starts its work. doOnStop removes them in reverse order.
     */
    @Override
    protected void doOnStart() {
        addEntityModelListener(itemsAreLoadingPredicate);
        addEntityModelListener(entityViewModelListener);
        addEntityModelListener(onFolderDeletedEntityViewModelListener);
        super.doOnStart();
        cabController.registerActivityLifecycleListener();
        cabController.registerForClipboard();
        cabController.registerForFavoriteUpdates();
        cabController.setCabControllerListener(cabControllerListener);
        chromecastModel.addReceiverStateChangeListener(receiverStateChangeListener);
        // The listener is attached through filesLoadingModel.execute, which supplies the
        // ProgressDisplayViewService to the action.
        filesLoadingModel.execute(new ParamAction<ProgressDisplayViewService>() {
            @Override
            public void execute(ProgressDisplayViewService service) {
                service.addProgressDisplayViewControllerListener(progressDisplayViewControllerListener);
            }
        });
        subscribeOnMessageManager();
        subscribeOnScrollEvents();
        remoteEntityViewEventTracker.trackPage();
    }

    @Override
    protected void doOnStop() {
        cabController.unregisterActivityLifecycleListener();
        cabController.unregisterForClipboard();
        cabController.unregisterFromFavoriteUpdates();
        cabController.setCabControllerListener(null);
        chromecastModel.removeReceiverStateChangeListener(receiverStateChangeListener);
        removeEntityModelListener(onFolderDeletedEntityViewModelListener);
        removeEntityModelListener(entityViewModelListener);
        removeEntityModelListener(itemsAreLoadingPredicate);
        filesLoadingModel.execute(new ParamAction<ProgressDisplayViewService>() {
            @Override
            public void execute(ProgressDisplayViewService service) {
                service.removeProgressDisplayViewControllerListener(progressDisplayViewControllerListener);
            }
        });
        unsubscribeFromMessageManager();
        unsubscribeFromScrollEvents();
        // Drops any pending hidden-file lookup so its result is not delivered after stop.
        compositeDisposable.clear();

        super.doOnStop();
    }

    /**
     * Scroll positions from the model are observed on the main thread, and each scroll is posted
     * on the items view to run one second later.
     */
    private void subscribeOnScrollEvents() {
        modelEventsDisposable.add(getModel().scrollToPositionEvent()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(position -> {
                    getItemsView().postDelayed(() -> getItemsView().scrollToPosition(position), SCROLL_DELAY_MILLISECONDS);
                }));
    }

    private void unsubscribeFromScrollEvents() {
        modelEventsDisposable.clear();
    }

    /**
     * Returns the remote path produced by the local-to-remote transformation, which is the path
     * uploads and dialogs use too.
     */
    @Override
    public String getPath() {
        return getTransformPath();
    }

    /**
     * A document uploaded into this folder triggers a refresh of the list.
     */
    @Override
    public void documentUploaded(DomainGatewayResult<RemoteFileInfo> result) {
        update();
    }

    private boolean isEncryptedDirectory(FileInfo fileInfo) {
        return new EncryptionFolderPredicate(fileInfoDecorator).satisfied(fileInfo);
    }

    /**
     * A folder counts as decoded when its path is not an encrypted remote path or when it already
     * has a decoded name.
     */
    private boolean isDecodedFileInfo(FileInfo fileInfo) {
        return !encryptedRemoteFilePathPredicate.satisfied(fileInfo.getPath())
                || fileInfo.hasDecodedName();
    }

    /**
     * Same title as read-only mode, but with the empty navigation bar strategy, so no CAB actions
     * are offered while the folder is locked.
     */
    private EntityViewDisplayBundle createLockedDisplayBundle() {
        return new EntityViewDisplayBundle(
                new HiDriveRemoteFilesViewTitleFactory().create(getContext()),
                CABConfigurationStrategy.emptyNavigationBarStrategy(),
                getItemsView().isSelectMode());
    }

    /**
     * The activity and click action are set on the message manager before it is subscribed to the
     * progress service. unsubscribeFromMessageManager releases them in the same order.
     */
    private void subscribeOnMessageManager() {
        uploadMessageManager.setActivity(activity);
        uploadMessageManager.setOnUploadClickAction(onUploadNotificationClickAction);
        filesLoadingModel.execute(new ParamAction<ProgressDisplayViewService>() {
            @Override
            public void execute(ProgressDisplayViewService service) {
                service.subscribeView(uploadMessageManager);
            }
        });
    }

    private void unsubscribeFromMessageManager() {
        uploadMessageManager.releaseActivity();
        uploadMessageManager.releaseOnUploadClickAction();
        filesLoadingModel.execute(service -> service.unsubscribeView(uploadMessageManager));
    }

    /**
     * The path field is final, so this gives the same remote path on every call; the
     * transformation is simply re-applied each time.
     */
    protected final String getTransformPath() {
        return localToRemoteFilePathTransformation.transform(path);
    }

    @Override
    public boolean onToolbarItemClick(ToolbarItem toolbarItem) {
        // Blocked operations are consumed with an "items updating" message and are not tracked.
        if (!canPerformOperation(toolbarItem.getType())) {
            showMessage(getContext().getString(R.string.items_updating_message));
            return true;
        }
        remoteEntityViewEventTracker.trackToolbarItemClick(toolbarItem);
        switch (toolbarItem.getType()) {
            case NEW_FOLDER:
                onNewFolderClick();
                return true;

            case INFO:
                List<FileInfo> fileInfoList = getSelectedItems();
                // INFO opens details for the first selected item only, and does nothing when
                // nothing is selected.
                if (!fileInfoList.isEmpty()) {
                    RemoteFilesViewContainer remoteFilesViewContainer = getContainer(RemoteFilesViewContainer.class);
                    remoteFilesViewContainer.onFileDetailInfoClicked(fileInfoList.get(0));
                }

                return true;

            case CAMERA:
                remoteFilesViewContainer.handleActionTakePhotoFromCamera();
                return true;

            case UPLOAD:
                remoteFilesViewContainer.handleActionPickFilesForUpload();
                return true;

            case SCAN_TO_FILE:
                remoteFilesViewContainer.handleActionScanToDocument();
                return true;

            case SEARCH:
                // Search is scoped to the current user's folder path from the path provider, not
                // to this view's folder.
                activity.startActivity(SearchActivity.createSearchActivityIntent(activity, new Source(Source.Type.FILES, pathProvider.getCurrentUserFolderPath())));
                return true;

            default:
                // Unhandled types go to the CAB controller first; the base class gets them only if
                // the controller returns false.
                return cabController.onToolbarItemClick(toolbarItem) || super.onToolbarItemClick(toolbarItem);
        }
    }

    /**
     * Only UPLOAD and NEW_FOLDER are blocked, and only while items are loading. UPLOAD during
     * loading gives false, while INFO during loading gives true.
     */
    private boolean canPerformOperation(ToolbarItemType type) {
        return !isDangerousOperation(type) || !itemsAreLoadingPredicate.satisfied(this);
    }

    private boolean isDangerousOperation(ToolbarItemType type) {
        return type == ToolbarItemType.UPLOAD || type == ToolbarItemType.NEW_FOLDER;
    }

    /**
     * Requires the network; offline it shows a message and opens no dialog. The dialog creates the
     * folder under the remote path.
     */
    private void onNewFolderClick() {
        if(!networkAvailability.available()){
            showMessage(getContext().getString(R.string.offline_mode_msg_online_operation_offline));
            return;
        }
        new NewFolderDialogWrapper(
                getTransformPath(),
                activity,
                R.string.new_folder,
                R.string.new_folder_title,
                folderName -> {

                    // On success the view shows the formatted message, refreshes, and leaves
                    // select mode. On failure it only refreshes.
                    showMessage(String.format(getContext().getString(R.string.folder_created), folderName));
                    update();
                    cabControllerListener.onShouldCloseSelectMode();
                },
                errorThrowable -> {
                    update();
                }).showDialog();
    }

    /**
     * If the base class consumes back, nothing else happens. Otherwise the container navigates
     * back and the event is tracked, so the method always returns true.
     */
    @Override
    public boolean onNavigateBackClicked() {
        if (super.onNavigateBackClicked()) {
            return true;
        }

        RemoteFilesViewContainer remoteFilesViewContainer = getContainer(RemoteFilesViewContainer.class);
        remoteFilesViewContainer.onRemoteFilesViewNavigateBack();
        remoteEntityViewEventTracker.onNavigateBack();

        return true;
    }

    /**
     * The navigation bar depends on display mode, total item count, whether cast devices are
     * available and whether Gallero is available.
     */
    private EntityViewDisplayBundle createReadOnlyModeDisplayBundle() {
        return new EntityViewDisplayBundle(
                new HiDriveRemoteFilesViewTitleFactory().create(getContext()),
                CABConfigurationStrategy.fileTopNavigationBarStrategy(getDisplayParams().getDisplayMode(), cabControllerListener.getTotalFilesCount(), chromecastModel.state().availableDevicesPresent(), isGalleroAvailable()),
                getItemsView().isSelectMode()
        );
    }

    /**
     * Gallero is offered only when both the feature and its license report as available.
     */
    private boolean isGalleroAvailable() {
        return galleroFeatureAvailability.available() && galleroLicenseAvailability.available();
    }

    /**
     * The title fills the selected_files resource with the selection count as a string; three
     * selected items insert "3". CAB actions come from the controller for that selection and the
     * total count.
     */
    private EntityViewDisplayBundle createSelectModeDisplayBundle() {
        return new EntityViewDisplayBundle(
                String.format(getContext().getResources().getString(R.string.selected_files),
                        String.valueOf(getItemsView().getSelectedItems().size())),
                cabController.getCABConfiguration(getItemsView().getSelectedItems(), cabControllerListener.getTotalFilesCount()),
                getItemsView().isSelectMode()
        );
    }

    /**
     * A camera photo goes through the same queue check as picked files, as a one-element list.
     */
    @Override
    public void receiveResultTakePhotoFromCamera(Uri photoUri) {
        remoteEntityViewEventTracker.trackUploadFromCamera(photoUri);
        checkFileAndStartUpload(Collections.singletonList(photoUri));
    }

    /**
     * Picked URIs are first resolved by ExternalApplicationUriParser. Resolved URIs are tracked
     * and uploaded, and parse errors stay on screen with an indefinite duration.
     */
    @Override
    public void receiveResultPickFilesForUpload(List<Uri> uris) {
        ExternalApplicationUriParser uriParser = new ExternalApplicationUriParser(
                getContext(),
                upload,
                urisList -> {
                    remoteEntityViewEventTracker.trackUploadFromFile(urisList);
                    checkFileAndStartUpload(urisList);
                },
                errorMessage -> showMessage(errorMessage, Duration.INDEFINITE)
        );
        uriParser.parseUris(uris);
    }

    /**
     * Asks the uploader which URIs are not yet queued for this remote path and starts an upload
     * with only those. With 5 requested and 3 not queued, a message reports 2 already queued and 3
     * are uploaded.
     */
    private void checkFileAndStartUpload(List<Uri> uris) {
        upload.getUrisNotRepresentedInUploadQueue(uris, getTransformPath(), new ParamAction<List<Uri>>() {
            @Override
            public void execute(List<Uri> urisNotRepresentedInQueue) {
                if (hasAlreadyInQueueFiles(uris, urisNotRepresentedInQueue)) {
                    showMessage(String.format(activity.getString(R.string.files_in_queue), getAlreadyInQueueFilesCount(uris, urisNotRepresentedInQueue)));
                }
                upload.checkFilesAndStartUpload(urisNotRepresentedInQueue,
                        getTransformPath(), new UploadMessageWrapperImpl(getContext()),
                        uploadListener);
            }
        });
    }

    private boolean hasAlreadyInQueueFiles(List<Uri> requestedUris, List<Uri> uriNotRepresentedInQueue) {
        return getAlreadyInQueueFilesCount(requestedUris, uriNotRepresentedInQueue) > 0;
    }

    /**
     * The difference in size between the requested list and the not-yet-queued list.
     */
    private int getAlreadyInQueueFilesCount(List<Uri> requestedUris, List<Uri> urisNotRepresentedInQueue) {
        return requestedUris.size() - urisNotRepresentedInQueue.size();
    }

    /**
     * Builds a message with the builder's default duration; the overload below sets an explicit
     * duration.
     */
    private void showMessage(String message) {
        messageBuilderFactory.create().setText(message).build(activity).show();
    }

    private void showMessage(String message, Duration duration){
        messageBuilderFactory.create().setText(message).setDuration(duration).build(activity).show();
    }

    /**
     * Uses the cached folder's decoded name only when the folder was found and at least one
     * encryption key exists; otherwise the view token's string is the title.
     */
    @Override
    public String getDisplayTitle() {
        return fileFromCache.isPresent() && encryptionManager.hasAtLeastOneKey() ?
                fileFromCache.get().getDecodedName() : getToken().toString();
    }
}
