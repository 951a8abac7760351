/*
 * Shows the file list of one folder, whose path is mapped to a team-folder path before any remote
 * call, and turns user actions into calls on PublicFilesViewContainer or on the upload pipeline.
 * Listeners for the item model, contextual action bar, Chromecast, upload progress and upload
 * messages are attached in doOnStart and removed in doOnStop, so callbacks only arrive while the
 * view is started. Each time items load or cast state changes, a display bundle (title plus
 * toolbar strategy) is rebuilt off the main thread from select mode and folder writability, then
 * handed to the container. Uploads from the camera or file picker skip files already queued for
 * the same path, and refresh the list when they finish.
 */
package com.belnonex.hidrive.views.entity_view.screen.public_files;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.annimon.stream.Stream;
import com.sellalin.zuzik.itemsview.recyclerview.ItemsViewRecyclerViewAdapter;
import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.interfaces.PagerNavigationView;
import com.sellalin.zuzik.navigationview.file.PathUtils;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.SearchActivity;
import com.belnonex.hidrive.activity.selectmode.controllers.BaseCABController;
import com.belnonex.hidrive.activity.selectmode.controllers.CABControllerListener;
import com.belnonex.hidrive.activity.selectmode.controllers.TeamFolderConfigurationStrategyFactory;
import com.belnonex.hidrive.api.bll.file.transformation.public_file.LocalToTeamfolderFilePathTransformation;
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
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.background.jobs.interfaces.UploadJobListener;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.view_communication.TakePhotoFromCameraResultReceiver;
import com.belnonex.hidrive.core.interfaces.view_communication.pick_file_for_upload.PickFilesForUploadResultReceiver;
import com.belnonex.hidrive.core.logger.Logger;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.message.Duration;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.upload.interfaces.ProgressDisplayViewControllerListener;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.core.utils.InterfaceNotImplementedException;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityItemView;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityView;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewComponentBuilder;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.DefaultEntityViewModelListener;
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.EntityViewModelListener;
import com.belnonex.hidrive.dialogs.wrappers.NewFolderDialogWrapper;
import com.belnonex.hidrive.manager.permission.RemotePermissionManager;
import com.belnonex.hidrive.manager.permission.teamfolder_permission_loader.FolderPermissionLoader;
import com.belnonex.hidrive.provider.HidrivePathProvider;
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
import com.belnonex.hidrive.views.entity_view.screen.remote.OnFolderDeletedEntityViewModelListener;
import com.belnonex.hidrive.views.entity_view.screen.remote.UploadFileCompletionListener;
import com.belnonex.hidrive.views.entity_view.screen.search.query.Source;
import com.belnonex.hidrive.views.entity_view.title_factory.HiDrivePublicFilesViewTitleFactory;
import com.belnonex.hidrive.views.uploadstatus.UploadMessageManager;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

/**
 * The constructor requires its navigation container to be a BaseSpyableActivity and throws
 * InterfaceNotImplementedException otherwise; that activity is kept for dialogs, messages and
 * starting search.
 */
public class DefaultPublicFilesView extends EntityView<FileInfo, DefaultPublicFilesViewModel, DataSource<List<FileInfo>>, ItemsViewRecyclerViewAdapter<FileInfo, Bitmap, EntityItemView<FileInfo>>>
        implements TakePhotoFromCameraResultReceiver, PickFilesForUploadResultReceiver, RemotePathProvider, PagerNavigationView, UploadFileCompletionListener, GalleroUploadProvider {
    /**
     * Milliseconds to wait after the upload service reports loading complete before reloading the
     * list; each new completion cancels the pending reload first, so a burst of completions
     * produces one update two seconds after the last.
     */
    private static final int DELAY_BEFORE_EXECUTE_REFRESH = 2000;

    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileMgr;
    @Inject
    private ChromecastModel chromecastModel;
    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;
    @Inject
    private FolderPermissionLoader folderPermissionLoader;
    @Inject
    private Logger logger;
    @Inject
    private MessageBuilderFactory messageBuilderFactory;
    /**
     * Checked before creating a folder; when unavailable only an offline message is shown.
     */
    @Inject
    @Network
    private Availability networkAvailability;
    @Inject
    private HidrivePathProvider pathProvider;
    @Inject
    private RemotePermissionManager remotePermissionManager;
    /**
     * Gallero counts as available only when both this flag and the license flag below report
     * available.
     */
    @Inject
    @Gallero
    private Availability galleroFeatureAvailability;
    @Inject
    @GalleroLicense
    private Availability galleroLicenseAvailability;
    /**
     * Bound to the activity and to the upload service only between doOnStart and doOnStop.
     */
    @Inject
    private UploadMessageManager uploadMessageManager;

    /**
     * After each completed item load, permissions are reloaded and the toolbar bundle is
     * republished on success; the failure callback is empty, so a failed load leaves the previous
     * bundle in place.
     */
    private final EntityViewModelListener<FileInfo> entityViewModelListener = new DefaultEntityViewModelListener<FileInfo>() {
        @Override
        public void onLoadItemsCompleted() {
            super.onLoadItemsCompleted();
            remotePermissionManager.loadPermissions(() -> notifyContainerAboutContentChanged(), () -> {
            });
        }
    };
    /**
     * Untransformed path as passed in; remote calls use getTransformPath(), and only
     * getDisplayTitle compares this raw value with the root.
     */
    private final String path;
    private final ChromecastModel.ReceiverStateChangeListener receiverStateChangeListener;
    /**
     * Item views use this to switch the list into select mode.
     */
    private final HiDriveEntityItemViewListener<FileInfo> entityItemViewListener = this::applySelectMode;
    private final CABControllerListener cabControllerListener;
    private final ProgressDisplayViewControllerListener progressDisplayViewControllerListener;
    /**
     * Created in the constructor with no Looper argument, so it posts to the Looper of the thread
     * that builds the view.
     */
    private final Handler executeRefreshCurrentHandler;
    private final Runnable executeRefreshCurrentDirectory;
    private final EntityViewEventTrackerContext entityViewEventTrackerContext;
    private final UploadJobListener uploadListener;
    private final BaseCABController cabController;
    private final PublicEntityViewEventTracker entityViewEventTracker;
    private final EntityViewModelListener<FileInfo> onFolderDeletedEntityViewModelListener;
    private BaseSpyableActivity activity;
    private PublicFilesViewContainer publicFilesViewContainer;
    private Upload upload;
    /**
     * Tapping an upload notification opens the upload screen through the activity treated as a
     * PublicFilesViewContainer.
     */
    private Action onUploadNotificationClickListener = new Action() {
        @Override
        public void execute() {
            ((PublicFilesViewContainer) activity).showUploadScreen();
        }
    };
    /**
     * Holds display-bundle subscriptions; doOnStop calls clear rather than dispose, so the same
     * container accepts new subscriptions after a restart.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    protected DefaultPublicFilesView(Context context, Object owner, NavigationViewContainer container, PublicFilesViewContainer publicFilesViewContainer, NavigationView view, String path, EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>> componentBuilder, DefaultPublicFilesViewModel viewModel) {
        super(context, owner, container, view, componentBuilder, viewModel);
        if (!(getContainer() instanceof BaseSpyableActivity)) {
            throw new InterfaceNotImplementedException(getContainer(), BaseSpyableActivity.class);
        }

        this.activity = (BaseSpyableActivity) getContainer();
        this.publicFilesViewContainer = publicFilesViewContainer;

        this.path = path;

        // Bridges the action bar controller to this view's selection, item count, transformed path
        // and refresh.
        this.cabControllerListener = new CABControllerListener() {
            @Override
            public void onShouldInvalidateItems(List<FileInfo> items) {
                // Each item the controller reports as stale is passed to the container as a
                // deleted folder.
                Stream.of(items).forEach(fileInfo -> DefaultPublicFilesView.this.publicFilesViewContainer.onPublicFileViewFolderDeleted(fileInfo));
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
                return getItemsView().getItems().size();
            }

            @Override
            public String getCurrentPath() {
                // Same mapping as getTransformPath(), so action bar operations target the remote
                // folder, not the raw path.
                return new LocalToTeamfolderFilePathTransformation().transform(path);
            }

            @Override
            public void update() {
                DefaultPublicFilesView.this.update();
            }
        };

        this.progressDisplayViewControllerListener = new ProgressDisplayViewControllerListener() {
            @Override
            public void onLoadingComplete() {
                // Removing before posting keeps at most one delayed refresh queued.
                DefaultPublicFilesView.this.executeRefreshCurrentHandler.removeCallbacks(DefaultPublicFilesView.this.executeRefreshCurrentDirectory);
                DefaultPublicFilesView.this.executeRefreshCurrentHandler.postDelayed(DefaultPublicFilesView.this.executeRefreshCurrentDirectory, DELAY_BEFORE_EXECUTE_REFRESH);
            }

            // Loading errors are ignored here; only a successful completion triggers the delayed
            // refresh.
            @Override
            public void onErrorLoading(Throwable e) {
            }
        };
        this.executeRefreshCurrentHandler = new Handler();
        this.executeRefreshCurrentDirectory = new Runnable() {
            @Override
            public void run() {
                // The handler is not cleared in doOnStop, so a refresh posted just before stopping
                // can still run; this check turns it into a no-op.
                if (isStarted()) {
                    update();
                }
            }
        };
        // Any receiver state change rebuilds the bundle, because whether cast devices are present
        // feeds the toolbar strategy.
        this.receiverStateChangeListener = state -> notifyContainerAboutContentChanged();
        this.entityViewEventTrackerContext = new EntityViewEventTrackerContext() {
            @Override
            public boolean isSelectMode() {
                return DefaultPublicFilesView.this.getItemsView().isSelectMode();
            }

            @Override
            public EntityViewDisplayParams getDisplayParams() {
                return DefaultPublicFilesView.this.getDisplayParams();
            }
        };

        this.cabController = new BaseCABController(activity);
        this.uploadListener = new UploadJobListener() {
            // Upload failures surface as a default-duration message; per-file successes do
            // nothing.
            @Override
            public void onUploadFileFail(String message) {
                showMessage(message);
            }

            @Override
            public void onUploadFileSuccess(String filePath, RemoteFileInfo uploadedFile) {
            }

            @Override
            public void onUploadComplete() {
                // Reload the list once the whole upload batch finishes, but only while started.
                if (isStarted()) {
                    update();
                }
            }

            @Override
            public void onAutoUploadDeactivated() {

            }
        };
        this.upload = new UploadFactory().create(getContext());
        this.entityViewEventTracker = new PublicEntityViewEventTracker(context, entityViewEventTrackerContext);
        // Given the transformed path, a supplier of the current items and the container callback,
        // so it reports deleted folders against what the list shows at that moment.
        this.onFolderDeletedEntityViewModelListener =
                new OnFolderDeletedEntityViewModelListener(getTransformPath(), () -> getItemsView().getItems(), publicFilesViewContainer::onPublicFileViewFolderDeleted);
        initialize();
    }

    private void initialize() {
        // Only HiDrive item views take the select-mode listener; other item view types are left
        // unchanged.
        setItemViewPreparedListener(itemView -> {
            if (itemView instanceof HiDriveEntityItemView) {
                ((HiDriveEntityItemView) itemView).setHiDriveEntityItemViewListener(entityItemViewListener);
            }
        });
        // Each click is tracked first, then forwarded to the container together with the current
        // display params.
        setItemClickListener(fileInfo -> {
            entityViewEventTracker.trackFileClickedEvent(fileInfo);
            getContainer(PublicFilesViewContainer.class).onPublicFileViewClicked(fileInfo, getDisplayParams());
        });
        setSwipeToRefreshListener(entityViewEventTracker::trackOnSwipeToRefresh);
    }

    @Override
    protected void notifyContainerAboutContentChanged() {
        // Select mode is read on the calling thread; the matching bundle is built on the io
        // scheduler and delivered on the main thread, and any error is only logged. The
        // subscription is kept so doOnStop can drop a result still pending.
        compositeDisposable.add(Single
                .just(getItemsView().isSelectMode())
                .flatMap((isSelectMode) -> isSelectMode ? createSelectModeDisplayBundle() : createReadOnlyModeDisplayBundle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(publicFilesViewContainer::onPublicFileViewContentChanged, logger::printStackTrace));
    }

    @Override
    protected void doOnStart() {
        super.doOnStart();

        // Model listeners are added here and removed in reverse order in doOnStop.
        addEntityModelListener(entityViewModelListener);
        addEntityModelListener(onFolderDeletedEntityViewModelListener);

        cabController.registerActivityLifecycleListener();
        cabController.registerForClipboard();
        cabController.registerForFavoriteUpdates();
        cabController.setCabControllerListener(cabControllerListener);

        chromecastModel.addReceiverStateChangeListener(receiverStateChangeListener);

        // Registered through the loading model's service so that finished uploads schedule the
        // delayed refresh.
        filesLoadingModel.execute(service -> service.addProgressDisplayViewControllerListener(progressDisplayViewControllerListener));

        // Subscribes the message manager to upload notifications for the lifetime of the started
        // view.
        subscribeOnMessageManager();
        entityViewEventTracker.trackPage();
    }

    @Override
    protected void doOnStop() {
        // Mirrors doOnStart: every registration made there is undone here before the base class
        // stops.
        cabController.unregisterActivityLifecycleListener();
        cabController.unregisterForClipboard();
        cabController.unregisterFromFavoriteUpdates();
        cabController.setCabControllerListener(null);

        chromecastModel.removeReceiverStateChangeListener(receiverStateChangeListener);

        removeEntityModelListener(onFolderDeletedEntityViewModelListener);
        removeEntityModelListener(entityViewModelListener);

        filesLoadingModel.execute(service -> service.removeProgressDisplayViewControllerListener(progressDisplayViewControllerListener));
        unsubscribeFromMessageManager();
        // Drops any display bundle still in flight so it cannot reach the container after stop.
        compositeDisposable.clear();

        super.doOnStop();
    }

    @Override
    public String getPath() {
        // Returns the transformed team-folder path, not the raw constructor path.
        return getTransformPath();
    }

    private void subscribeOnMessageManager() {
        uploadMessageManager.setActivity(activity);
        uploadMessageManager.setOnUploadClickAction(onUploadNotificationClickListener);
        filesLoadingModel.execute(service -> service.subscribeView(uploadMessageManager));
    }

    private void unsubscribeFromMessageManager() {
        uploadMessageManager.releaseActivity();
        uploadMessageManager.releaseOnUploadClickAction();
        filesLoadingModel.execute(service -> service.unsubscribeView(uploadMessageManager));
    }

    @Override
    public boolean onToolbarItemClick(ToolbarItem toolbarItem) {
        entityViewEventTracker.trackToolbarItemClick(toolbarItem);
        // The listed types are handled here and return true; any other type goes first to the
        // action bar controller and then to the base class, whose result is returned.
        switch (toolbarItem.getType()) {
            case UPLOAD:
                publicFilesViewContainer.handleActionPickFilesForUpload();
                break;
            case CAMERA:
                publicFilesViewContainer.handleActionTakePhotoFromCamera();
                break;
            case SCAN_TO_FILE:
                publicFilesViewContainer.handleActionScanToDocument();
                break;
            case INFO:
                // Needs at least one selected item; details are shown for the first one only.
                getContainer(PublicFilesViewContainer.class).onPublicFileDetailInfoClicked(getSelectedItems().get(0));
                break;
            case NEW_FOLDER:
                onNewFolderClick();
                break;
            case SEARCH:
                // Search is scoped to the team folder source named by the cache root folder.
                activity.startActivity(SearchActivity.createSearchActivityIntent(activity, new Source(Source.Type.TEAM_FOLDER, pathProvider.getCacheRootFolderName())));
                break;
            default:
                return cabController.onToolbarItemClick(toolbarItem) || super.onToolbarItemClick(toolbarItem);
        }
        return true;
    }

    private void onNewFolderClick() {
        // Folder creation needs the network; offline, only an explanatory message is shown and no
        // dialog opens.
        if (networkAvailability.available()) {
            NewFolderDialogWrapper newFolderDialogWrapper = new NewFolderDialogWrapper(getTransformPath(), activity,
                    R.string.new_folder,
                    R.string.new_folder_title,
                    folderName -> {
                        showMessage(String.format(getContext().getString(R.string.folder_created), folderName));
                        update();
                        cabControllerListener.onShouldCloseSelectMode();
                    },
                    e -> update());
            newFolderDialogWrapper.showDialog();
        } else {
            showMessage(activity.getString(R.string.offline_mode_msg_online_operation_offline));
        }
    }

    @Override
    public boolean onNavigateBackClicked() {
        // If the base class consumes back it wins; otherwise the container navigates back. Either
        // way the event counts as handled.
        if (super.onNavigateBackClicked()) {
            return true;
        }
        getContainer(PublicFilesViewContainer.class).onPublicFilesViewNavigateBack();
        return true;
    }


    /**
     * Toolbar strategy for normal browsing: display mode, total item count, cast device presence,
     * Gallero availability, and read-only set to the inverse of writability for getPath().
     */
    private Single<EntityViewDisplayBundle> createReadOnlyModeDisplayBundle() {
        return folderPermissionLoader
                .isFolderWritable(getPath())
                .map(isWritable -> new EntityViewDisplayBundle(new HiDrivePublicFilesViewTitleFactory().create(getContext()),
                        CABConfigurationStrategy
                                .teamFolderTopNavigationBarStrategy(getDisplayParams().getDisplayMode(),
                                        cabControllerListener.getTotalFilesCount(),
                                        chromecastModel.state().availableDevicesPresent(),
                                        isGalleroAvailable(),
                                        !isWritable),
                        getItemsView().isSelectMode()));
    }

    /**
     * Both the feature flag and the license must be available.
     */
    private boolean isGalleroAvailable() {
        return galleroFeatureAvailability.available() && galleroLicenseAvailability.available();
    }

    /**
     * Switches to the main thread before map because the mapping reads the item view's selection
     * and items. With 3 items selected, "3" is formatted into the selected_files string and
     * passed, with the selection and total count, to the team folder strategy factory.
     */
    private Single<EntityViewDisplayBundle> createSelectModeDisplayBundle() {
        return folderPermissionLoader
                .isFolderWritable(getPath())
                .observeOn(AndroidSchedulers.mainThread())
                .map(isWritable -> new EntityViewDisplayBundle(String.format(getContext().getResources().getString(R.string.selected_files), String.valueOf(getItemsView().getSelectedItems().size())),
                        new TeamFolderConfigurationStrategyFactory(getContext())
                                .create(getItemsView().getSelectedItems(),
                                        getItemsView().getItems().size(),
                                        !isWritable),
                        getItemsView().isSelectMode()));
    }

    /**
     * Default-duration message anchored to the activity.
     */
    private void showMessage(String message) {
        messageBuilderFactory.create().setText(message).build(activity).show();
    }

    /**
     * Used for URI parsing errors, shown with INDEFINITE duration.
     */
    private void showMessage(String message, Duration duration) {
        messageBuilderFactory.create().setText(message).setDuration(duration).build(activity).show();
    }

    @Override
    public void receiveResultTakePhotoFromCamera(Uri photoFileUri) {
        // A camera photo goes through the same queue check and upload path as picked files, as a
        // one-item list.
        entityViewEventTracker.trackUploadFromCamera(photoFileUri);
        checkFileAndStartUpload(Collections.singletonList(photoFileUri));
    }

    @Override
    public void documentUploaded(DomainGatewayResult<RemoteFileInfo> uploadedDocument) {
        // A finished document upload only reloads the list.
        update();
    }

    @Override
    public void receiveResultPickFilesForUpload(List<Uri> uris) {
        // External URIs are parsed first; on success the original URIs are tracked and the parsed
        // ones uploaded, and parse errors are shown indefinitely.
        new ExternalApplicationUriParser(getContext(),
                upload,
                parsedUris -> {
                    entityViewEventTracker.trackUploadFromFile(uris);
                    checkFileAndStartUpload(parsedUris);
                },
                message -> showMessage(message, Duration.INDEFINITE))
                .parseUris(uris);
    }

    private void checkFileAndStartUpload(List<Uri> uris) {
        // The upload queue returns which URIs are not yet queued for this folder; any difference
        // is reported before uploading the rest.
        upload.getUrisNotRepresentedInUploadQueue(uris, getTransformPath(), urisNotRepresentedInUploadQueue -> {
            if (hasAlreadyInQueueFiles(uris, urisNotRepresentedInUploadQueue)) {
                showMessage(String.format(activity.getString(R.string.files_in_queue),
                        getAlreadyInQueueFilesCount(uris, urisNotRepresentedInUploadQueue)));
            }

            // Only URIs not already queued are uploaded, to the transformed path, with
            // uploadListener reporting failures and completion.
            upload.checkFilesAndStartUpload(urisNotRepresentedInUploadQueue, getTransformPath(), new UploadMessageWrapperImpl(getContext()), uploadListener);
        });
    }

    /**
     * Maps the raw path to its team-folder form with a fresh transformation on each call.
     */
    protected final String getTransformPath() {
        return new LocalToTeamfolderFilePathTransformation().transform(path);
    }

    private boolean hasAlreadyInQueueFiles(List<Uri> uris, List<Uri> urisNotRepresentedInUploadQueue) {
        return getAlreadyInQueueFilesCount(uris, urisNotRepresentedInUploadQueue) > 0;
    }

    private int getAlreadyInQueueFilesCount(List<Uri> uris, List<Uri> urisNotRepresentedInUploadQueue) {
        // Counts queued files as the difference in size: 5 picked with 3 not yet queued reports 2
        // already in queue.
        return uris.size() - urisNotRepresentedInUploadQueue.size();
    }

    @Override
    public String getDisplayTitle() {
        // The root has no cached entry to name it, so the token's string form is used.
        if (path.equals(PathUtils.ROOT)) {
            return getToken().toString();
        }
        // Reads the cache on the io scheduler but blocks the caller until it returns.
        RemoteFileInfo file = getFileFromCacheWithoutChildrenAndSharesWithBlocking(getTransformPath());
        // Prefers the decoded name unless it is empty, falling back to the raw name; a missing
        // cache entry falls back to the token.
        return file != null ? (file.getDecodedName().isEmpty() ? file.getName() : file.getDecodedName()) : getToken().toString();
    }

    private RemoteFileInfo getFileFromCacheWithoutChildrenAndSharesWithBlocking(final String filePath) {
        // A null from the cache makes the Maybe complete empty, so blockingGet returns null and
        // the title falls back to the token.
        return Maybe
                .fromCallable(() -> cachedRemoteFileMgr.getFileFromCacheWithoutChildrenAndShares(filePath))
                .subscribeOn(Schedulers.io())
                .blockingGet();
    }

    @Override
    public GalleroController.ScanToDocumentBundle getScanToDocumentBundle() {
        // Scanned documents are uploaded to this view's transformed path using a new upload job
        // factory and the remote-file override predicate.
        return new GalleroController.ScanToDocumentBundle.PublicFile(
                activity,
                getPath(),
                new DefaultUploadJobFactory(getContext()),
                new RemoteFileOverridePredicate()
        );
    }
}
