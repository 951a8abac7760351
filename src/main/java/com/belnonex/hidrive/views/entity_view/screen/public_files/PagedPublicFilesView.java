/*
 * Displays the files under one path as a paged list and keeps the hosting activity's toolbar,
 * title and upload feedback in step with it. The constructor stores the raw path and wires the
 * list's page changes to the model's range loading. doOnStart registers the model, context-bar,
 * Chromecast, progress and upload-message listeners, and doOnStop removes them again. When a load
 * finishes, permissions are reloaded and notifyContainerAboutContentChanged builds an
 * EntityViewDisplayBundle on a background thread, then hands it to the container on the main
 * thread. URIs from the camera or a file picker are filtered against the upload queue, uploaded,
 * and the list is refreshed once the upload completes.
 */
package com.belnonex.hidrive.views.entity_view.screen.public_files;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.annimon.stream.Stream;
import com.sellalin.zuzik.itemsview.recyclerview.ItemsViewPagedListAdapter;
import com.sellalin.zuzik.itemsview.recyclerview.adapter.PagedDataSource;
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
import com.belnonex.hidrive.core.views.contextbar.strategy.configuration.ICABConfigurationStrategy;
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
 * The raw path given to the constructor is compared with PathUtils.ROOT to pick root-specific
 * behavior, while every remote operation uses its transformed form from getTransformPath.
 */
public class PagedPublicFilesView extends EntityView<FileInfo, PagedPublicFilesViewModel, PagedDataSource<FileInfo>,
        ItemsViewPagedListAdapter<FileInfo, Bitmap, EntityItemView<FileInfo>>>
        implements TakePhotoFromCameraResultReceiver,
        PickFilesForUploadResultReceiver,
        RemotePathProvider,
        PagerNavigationView,
        UploadFileCompletionListener,
        GalleroUploadProvider {
    /**
     * The navigation container cast to BaseSpyableActivity; the constructor throws
     * InterfaceNotImplementedException before this assignment if the cast would fail.
     */
    private BaseSpyableActivity activity;
    private PublicFilesViewContainer publicFilesViewContainer;
    @Inject
    private MessageBuilderFactory messageBuilderFactory;
    @Inject
    @Network
    private Availability networkAvailability;
    @Inject
    private RemotePermissionManager remotePermissionManager;
    /**
     * Kept untransformed; getTransformPath, getPath and the context-bar listener all run it
     * through LocalToTeamfolderFilePathTransformation on each call.
     */
    private final String path;
    private final BaseCABController cabController;
    private Upload upload;
    @Inject
    private FolderPermissionLoader folderPermissionLoader;
    @Inject
    private ChromecastModel chromecastModel;
    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;
    @Inject
    private HidrivePathProvider pathProvider;
    @Inject
    private UploadMessageManager uploadMessageManager;
    @Inject
    private Logger logger;
    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileMgr;
    @Inject
    @Gallero
    private Availability galleroFeatureAvailability;
    @Inject
    @GalleroLicense
    private Availability galleroLicenseAvailability;
    /**
     * Holds at most the one in-flight display-bundle subscription, because
     * notifyContainerAboutContentChanged clears it before adding; doOnStop clears it too, so no
     * result reaches the container after stop.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private final PublicEntityViewEventTracker entityViewEventTracker;

    /**
     * After every completed item load, permissions are reloaded before the container is told about
     * the change, so the toolbar strategies see current permissions; the second callback passed to
     * loadPermissions does nothing, so on that path the container is not notified.
     */
    private final EntityViewModelListener<FileInfo> entityViewModelListener = new DefaultEntityViewModelListener<FileInfo>() {
        @Override
        public void onLoadItemsCompleted() {
            super.onLoadItemsCompleted();
            remotePermissionManager.loadPermissions(PagedPublicFilesView.this::notifyContainerAboutContentChanged, () -> {
            });
        }
    };
    private final EntityViewModelListener<FileInfo> onFolderDeletedEntityViewModelListener;

    /**
     * Item views hand their events to the inherited applySelectMode.
     */
    private final HiDriveEntityItemViewListener<FileInfo> entityItemViewListener = this::applySelectMode;

    private final CABControllerListener cabControllerListener = new CABControllerListener() {
        @Override
        public void onShouldInvalidateItems(List<FileInfo> entities) {
            // Each entity the controller reports is forwarded to the container one by one, through
            // the same callback used for deleted folders.
            Stream.of(entities).forEach(publicFilesViewContainer::onPublicFileViewFolderDeleted);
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
            // Returns the same value as getTransformPath.
            return new LocalToTeamfolderFilePathTransformation().transform(path);
        }

        @Override
        public void update() {
            PagedPublicFilesView.this.update();
        }
    };

    private final ProgressDisplayViewControllerListener progressDisplayViewControllerListener = new ProgressDisplayViewControllerListener() {
        @Override
        public void onLoadingComplete() {
            // Removing any pending refresh before posting a new one collapses a burst of
            // completions into a single refresh, for example completions at 0 ms and 1500 ms give
            // one update at 3500 ms.
            executeRefreshCurrentHandler.removeCallbacks(executeRefreshCurrentDirectory);
            executeRefreshCurrentHandler.postDelayed(executeRefreshCurrentDirectory, DELAY_BEFORE_EXECUTE_REFRESH);
        }

        // Loading errors are ignored, so no refresh is scheduled for them.
        @Override
        public void onErrorLoading(Throwable throwable) {

        }
    };

    /**
     * Milliseconds to wait after the last loading completion before refreshing, as used by
     * postDelayed.
     */
    private static final int DELAY_BEFORE_EXECUTE_REFRESH = 2000;

    /**
     * A Handler built with no Looper binds to the looper of the thread running the constructor, so
     * the posted refresh runs on that thread.
     */
    private final Handler executeRefreshCurrentHandler = new Handler();

    private final Runnable executeRefreshCurrentDirectory = new Runnable() {
        @Override
        public void run() {
            // doOnStop does not remove the posted runnable, so this check is what keeps a delayed
            // refresh from updating a stopped view.
            if (PagedPublicFilesView.this.isStarted()) {
                PagedPublicFilesView.this.update();
            }
        }
    };

    /**
     * Precondition: the activity must also implement PublicFilesViewContainer; the constructor
     * checks only for BaseSpyableActivity, so otherwise this cast throws ClassCastException when
     * the notification is clicked.
     */
    private Action onUploadNotificationClickListener = new Action() {
        @Override
        public void execute() {
            ((PublicFilesViewContainer) activity).showUploadScreen();
        }
    };

    /**
     * Both read-only strategies read availableDevicesPresent, so any receiver state change
     * rebuilds the display bundle.
     */
    private final ChromecastModel.ReceiverStateChangeListener receiverStateChangeListener = isDeviceConnected
            -> notifyContainerAboutContentChanged();

    /**
     * Gives the event tracker live access to select mode and display params instead of values
     * captured at construction.
     */
    private final EntityViewEventTrackerContext entityViewEventTrackerContext = new EntityViewEventTrackerContext() {
        @Override
        public boolean isSelectMode() {
            return getItemsView().isSelectMode();
        }

        @Override
        public EntityViewDisplayParams getDisplayParams() {
            return PagedPublicFilesView.this.getDisplayParams();
        }
    };


    @SuppressWarnings("CheckResult")
    protected PagedPublicFilesView(Context context,
                                   Object element,
                                   NavigationViewContainer container,
                                   PublicFilesViewContainer publicFilesViewContainer,
                                   NavigationView navigationView,
                                   String path,
                                   EntityViewComponentBuilder<FileInfo, PagedDataSource<FileInfo>> componentBuilder,
                                   PagedPublicFilesViewModel model) {
        super(context, element, container, navigationView, componentBuilder, model);
        // The container must be a BaseSpyableActivity because the context-bar controller, dialogs,
        // messages and search launch all need it as an activity.
        if (!(getContainer() instanceof BaseSpyableActivity)) {
            throw new InterfaceNotImplementedException(getContainer(), BaseSpyableActivity.class);
        }
        this.activity = (BaseSpyableActivity) getContainer();
        this.publicFilesViewContainer = publicFilesViewContainer;
        this.path = path;
        // These lines follow the assignments above them: the controller needs activity, and the
        // folder-deleted listener calls getTransformPath, which reads path.
        cabController = new BaseCABController(activity);
        upload = new UploadFactory().create(getContext());
        entityViewEventTracker = new PublicEntityViewEventTracker(context, entityViewEventTrackerContext);
        onFolderDeletedEntityViewModelListener = new OnFolderDeletedEntityViewModelListener(getTransformPath(), () -> getItemsView().getItems(), publicFilesViewContainer::onPublicFileViewFolderDeleted);
        // Each page change passes the first and last visible positions to the model's loadRange,
        // which is what pulls further pages.
        getItemsView().setOnPageChangedListener(50, 3, (firstVisiblePosition, lastVisiblePosition) -> getModel().loadRange(firstVisiblePosition, lastVisiblePosition));
        // Runs last, so the listeners it installs can use the fully initialized fields.
        initialize();
    }

    private void initialize() {
        setItemViewPreparedListener(view -> {
            // Only HiDriveEntityItemView instances get the select-mode listener; other item views
            // are left unchanged.
            if (view instanceof HiDriveEntityItemView) {
                ((HiDriveEntityItemView) view).setHiDriveEntityItemViewListener(entityItemViewListener);
            }
        });

        setItemClickListener(entity -> {
            entityViewEventTracker.trackFileClickedEvent(entity);
            // The click is tracked first, then handed to the container along with the current
            // display params.
            getContainer(PublicFilesViewContainer.class).onPublicFileViewClicked(entity, getDisplayParams());
        });
        setSwipeToRefreshListener(entityViewEventTracker::trackOnSwipeToRefresh);
    }

    @Override
    protected void notifyContainerAboutContentChanged() {
        // Clearing disposes any earlier bundle build that is still running, so an older, slower
        // permission check cannot overwrite a newer result.
        compositeDisposable.clear();
        // Single.just reads select mode on the calling thread when this runs. The permission
        // lookup runs on the io scheduler, and the result or error is delivered on the main
        // thread, where errors are only logged.
        compositeDisposable.add(Single.just(getItemsView().isSelectMode())
                .flatMap(selectMode -> selectMode ? createSelectModeDisplayBundle() : createReadOnlyModeDisplayBundle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(publicFilesViewContainer::onPublicFileViewContentChanged, logger::printStackTrace));
    }

    @Override
    protected void doOnStart() {
        // super runs first here, while doOnStop calls super last, so this view's listeners exist
        // only inside the base class's started span.
        super.doOnStart();
        addEntityModelListener(entityViewModelListener);
        addEntityModelListener(onFolderDeletedEntityViewModelListener);
        cabController.registerActivityLifecycleListener();
        cabController.registerForClipboard();
        cabController.registerForFavoriteUpdates();
        cabController.setCabControllerListener(cabControllerListener);
        chromecastModel.addReceiverStateChangeListener(receiverStateChangeListener);
        // The progress listener is what schedules the delayed refresh after uploads finish.
        filesLoadingModel.execute(progressDisplayView -> progressDisplayView.addProgressDisplayViewControllerListener(progressDisplayViewControllerListener));
        subscribeOnMessageManager();
        entityViewEventTracker.trackPage();
    }

    @Override
    protected void doOnStop() {
        // Undoes each registration made in doOnStart, so repeated start and stop cycles do not
        // stack duplicate listeners.
        cabController.unregisterActivityLifecycleListener();
        cabController.unregisterForClipboard();
        cabController.unregisterFromFavoriteUpdates();
        cabController.setCabControllerListener(null);
        chromecastModel.removeReceiverStateChangeListener(receiverStateChangeListener);
        removeEntityModelListener(onFolderDeletedEntityViewModelListener);
        removeEntityModelListener(entityViewModelListener);
        filesLoadingModel.execute(progressDisplayView -> progressDisplayView.removeProgressDisplayViewControllerListener(progressDisplayViewControllerListener));
        unsubscribeFromMessageManager();
        // Drops any display bundle still being built, so the container is not updated after stop.
        compositeDisposable.clear();
        super.doOnStop();
    }

    @Override
    public String getPath() {
        // Returns the transformed path, not the raw one the view was created with.
        return getTransformPath();
    }

    private void subscribeOnMessageManager() {
        // The message manager gets this activity and the click action that opens the upload
        // screen, and it is subscribed to progress updates; unsubscribeFromMessageManager releases
        // all three.
        uploadMessageManager.setActivity(activity);
        uploadMessageManager.setOnUploadClickAction(onUploadNotificationClickListener);
        filesLoadingModel.execute(progressDisplayView -> progressDisplayView.subscribeView(uploadMessageManager));
    }

    private void unsubscribeFromMessageManager() {
        uploadMessageManager.releaseActivity();
        uploadMessageManager.releaseOnUploadClickAction();
        filesLoadingModel.execute(progressDisplayView -> progressDisplayView.unsubscribeView(uploadMessageManager));
    }

    @Override
    public boolean onToolbarItemClick(ToolbarItem item) {
        entityViewEventTracker.trackToolbarItemClick(item);
        // Handled types return true right away; any other type goes to the default branch.
        switch (item.getType()) {
            case NEW_FOLDER:
                onNewFolderClick();
                return true;
            case INFO:
                // Assumes at least one item is selected, since it reads index 0 of the selection.
                getContainer(PublicFilesViewContainer.class).onPublicFileDetailInfoClicked(
                        getSelectedItems().get(0));
                return true;
            case CAMERA:
                publicFilesViewContainer.handleActionTakePhotoFromCamera();
                return true;
            case UPLOAD:
                publicFilesViewContainer.handleActionPickFilesForUpload();
                return true;
            case SCAN_TO_FILE:
                publicFilesViewContainer.handleActionScanToDocument();
                return true;
            case SEARCH:
                // Search is scoped to a TEAM_FOLDER source named after the cache root folder, not
                // to the current path.
                activity.startActivity(SearchActivity.createSearchActivityIntent(activity,
                        new Source(Source.Type.TEAM_FOLDER, pathProvider.getCacheRootFolderName())));
                return true;
            default:
                // The context-bar controller gets the item first; the base class sees it only if
                // the controller returns false.
                return cabController.onToolbarItemClick(item) || super.onToolbarItemClick(item);
        }
    }

    private void onNewFolderClick() {
        // Creating a folder needs the network; offline, only a message is shown and no dialog
        // opens.
        if (networkAvailability.available()) {
            NewFolderDialogWrapper dialogWrapper = new NewFolderDialogWrapper(
                    getTransformPath(),
                    activity,
                    R.string.new_folder,
                    R.string.new_folder_title,
                    createdFolderName -> {
                        // On success the view shows the formatted message, refreshes, then leaves
                        // select mode.
                        showMessage(String.format(
                                getContext().getString(R.string.folder_created),
                                createdFolderName));
                        this.update();
                        cabControllerListener.onShouldCloseSelectMode();
                    },
                    error -> update()
            );
            dialogWrapper.showDialog();
        } else {
            showMessage(activity.getString(R.string.offline_mode_msg_online_operation_offline));
        }
    }

    @Override
    public boolean onNavigateBackClicked() {
        // If the base class consumes back navigation, the container is not involved; otherwise the
        // container navigates back, and either way the event counts as handled.
        if (super.onNavigateBackClicked()) {
            return true;
        }
        getContainer(PublicFilesViewContainer.class).onPublicFilesViewNavigateBack();
        return true;
    }

    private Single<EntityViewDisplayBundle> createReadOnlyModeDisplayBundle() {
        // The root path always gets the root strategy, so the writability result is used only
        // below the root.
        return folderPermissionLoader.isFolderWritable(getPath())
                .map(isFolderWritable -> new EntityViewDisplayBundle(
                        new HiDrivePublicFilesViewTitleFactory().create(getContext()),
                        path.equals(PathUtils.ROOT)
                                ? createReadOnlyRootTeamFolderCabConfigurationStrategy()
                                : createReadOnlyTeamFolderCabConfigurationStrategy(isFolderWritable),
                        getItemsView().isSelectMode()
                ));
    }

    private ICABConfigurationStrategy createReadOnlyRootTeamFolderCabConfigurationStrategy() {
        return CABConfigurationStrategy.rootTeamFolderNavigationBarStrategy(getDisplayParams().getDisplayMode(),
                cabControllerListener.getTotalFilesCount(), chromecastModel.state().availableDevicesPresent());
    }

    private ICABConfigurationStrategy createReadOnlyTeamFolderCabConfigurationStrategy(Boolean isFolderWritable) {
        // The last argument is the inverted writability, so a non-writable folder passes true.
        return CABConfigurationStrategy.teamFolderTopNavigationBarStrategy(getDisplayParams().getDisplayMode(),
                cabControllerListener.getTotalFilesCount(), chromecastModel.state().availableDevicesPresent(), isGalleroAvailable(), !isFolderWritable);
    }

    private boolean isGalleroAvailable() {
        // Gallero counts as available only when both the feature and the license report available.
        return galleroFeatureAvailability.available() && galleroLicenseAvailability.available();
    }

    private Single<EntityViewDisplayBundle> createSelectModeDisplayBundle() {
        // Switches to the main thread before map, because the mapping reads the item view's
        // selection and select-mode state.
        return folderPermissionLoader.isFolderWritable(getPath())
                .observeOn(AndroidSchedulers.mainThread())
                .map(isFolderWritable -> new EntityViewDisplayBundle(
                        String.format(
                                getContext().getResources().getString(R.string.selected_files),
                                String.valueOf(getItemsView().getSelectedItems().size())),
                        path.equals(PathUtils.ROOT)
                                ? CABConfigurationStrategy.emptyNavigationBarStrategy()
                                : createSelectModeTeamFolderCabConfigurationStrategy(isFolderWritable),
                        getItemsView().isSelectMode()));
    }

    private ICABConfigurationStrategy createSelectModeTeamFolderCabConfigurationStrategy(boolean isFolderWritable) {
        return new TeamFolderConfigurationStrategyFactory(getContext())
                .create(getItemsView().getSelectedItems(),
                        cabControllerListener.getTotalFilesCount(), !isFolderWritable);
    }

    private void showMessage(String message) {
        messageBuilderFactory.create().setText(message).build(activity).show();
    }

    private void showMessage(String message, Duration duration) {
        messageBuilderFactory.create().setText(message).setDuration(duration).build(activity).show();
    }

    /**
     * A camera photo is uploaded as a one-element list through the same queue check as picked
     * files.
     */
    @Override
    public void receiveResultTakePhotoFromCamera(Uri imageUri) {
        entityViewEventTracker.trackUploadFromCamera(imageUri);
        checkFileAndStartUpload(Collections.singletonList(imageUri));
    }

    @Override
    public void documentUploaded(DomainGatewayResult<RemoteFileInfo> scanDto) {
        // Only refreshes the list; the scan result itself is not used.
        this.update();
    }

    @Override
    public void receiveResultPickFilesForUpload(List<Uri> list) {
        // The parser filters the picked URIs; tracking records the original list, while only the
        // filtered list is uploaded, and parser messages stay until dismissed.
        new ExternalApplicationUriParser(
                getContext(),
                upload,
                filteredList -> {
                    entityViewEventTracker.trackUploadFromFile(list);
                    checkFileAndStartUpload(filteredList);
                },
                (message) -> showMessage(message, Duration.INDEFINITE)
        ).parseUris(list);
    }

    private void checkFileAndStartUpload(final List<Uri> uris) {
        // The queue lookup returns the URIs not already queued for this path. For example, 5
        // picked with 3 returned shows a message counting 2, and only those 3 are uploaded.
        upload.getUrisNotRepresentedInUploadQueue(uris, getTransformPath(), filteredList -> {
            if (hasAlreadyInQueueFiles(uris, filteredList)) {
                showMessage(
                        String.format(activity.getString(R.string.files_in_queue),
                                getAlreadyInQueueFilesCount(uris, filteredList))
                );
            }
            // The upload starts with the filtered list whether or not some URIs were dropped.
            upload.checkFilesAndStartUpload(filteredList,
                    getTransformPath(), new UploadMessageWrapperImpl(getContext()), new UploadJobListener() {
                        @Override
                        public void onUploadFileSuccess(String file, RemoteFileInfo fileInfo) {
                        }

                        @Override
                        public void onUploadFileFail(String error) {
                            // Each failed file shows its own error message.
                            showMessage(error);
                        }

                        @Override
                        public void onUploadComplete() {
                            // Completion can arrive after the view stops, so the refresh is
                            // skipped then.
                            if (isStarted()) {
                                update();
                            }
                        }

                        @Override
                        public void onAutoUploadDeactivated() {
                            //ignore
                        }
                    });
        });
    }

    protected final String getTransformPath() {
        return new LocalToTeamfolderFilePathTransformation().transform(path);
    }

    private boolean hasAlreadyInQueueFiles(List<Uri> list, List<Uri> filteredList) {
        return getAlreadyInQueueFilesCount(list, filteredList) > 0;
    }

    private int getAlreadyInQueueFilesCount(List<Uri> list, List<Uri> filteredList) {
        // Assumes filteredList is a subset of list, so the difference is the number of URIs
        // already queued.
        return list.size() - filteredList.size();
    }

    @Override
    public String getDisplayTitle() {
        // The root title comes from the navigation token, with no cache lookup.
        if (path.equals(PathUtils.ROOT)) {
            return getToken().toString();
        }
        // Uses the decoded name when it is non-empty, else the raw name; with no cached entry, it
        // falls back to the token.
        RemoteFileInfo file = getFileFromCacheWithoutChildrenAndSharesWithBlocking(getTransformPath());
        return file != null
                ? (file.getDecodedName().isEmpty() ? file.getName() : file.getDecodedName())
                : getToken().toString();
    }

    private RemoteFileInfo getFileFromCacheWithoutChildrenAndSharesWithBlocking(String path) {
        // Blocks the calling thread until the cache lookup on the io scheduler finishes; a null
        // result completes the Maybe empty, so blockingGet returns null.
        return Maybe.fromCallable(() -> cachedRemoteFileMgr.getFileFromCacheWithoutChildrenAndShares(path))
                .subscribeOn(Schedulers.io()).blockingGet();
    }

    @Override
    public GalleroController.ScanToDocumentBundle getScanToDocumentBundle() {
        // The scan bundle targets the transformed path and uses a RemoteFileOverridePredicate for
        // files that already exist.
        return new GalleroController.ScanToDocumentBundle.PublicFile(activity, getPath(), new DefaultUploadJobFactory(getContext()), new RemoteFileOverridePredicate());
    }
}
