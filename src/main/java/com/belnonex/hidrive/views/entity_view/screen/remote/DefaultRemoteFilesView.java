/*
 * Hosts one remote folder of the drive as a navigation page: it lists the folder's files, keeps
 * the surrounding container's title and toolbar in step with loading, lock and selection state,
 * and routes toolbar actions, camera shots and picked files into uploads. The constructor wires
 * listeners, while doOnStart and doOnStop add and remove the lifecycle-bound ones as a mirrored
 * pair. Upload progress, finished upload jobs and Chromecast state changes all feed back into
 * refreshes or container notifications. The stored path is turned into a remote path through an
 * injected transformation each time it is needed, and cache lookups for that path block the
 * calling thread until an I/O-thread read finishes.
 */
package com.belnonex.hidrive.views.entity_view.screen.remote;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.annimon.stream.Stream;
import com.sellalin.zuzik.itemsview.recyclerview.ItemsViewRecyclerViewAdapter;
import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemLongClickListener;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemViewPreparedListener;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.RefreshListener;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.interfaces.PagerNavigationView;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.SearchActivity;
import com.belnonex.hidrive.activity.selectmode.controllers.BaseCABController;
import com.belnonex.hidrive.activity.selectmode.controllers.CABControllerListener;
import com.belnonex.hidrive.api.bll.file.transformation.annotation.LocalToRemoteFilePath;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.background.FileObserverService;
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
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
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
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.EntityViewModelListener;
import com.belnonex.hidrive.dialogs.stylized.tracking.DeleteFilesEventTracker;
import com.belnonex.hidrive.dialogs.wrappers.NewFolderDialogWrapper;
import com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate;
import com.belnonex.hidrive.manager.EncryptionManager;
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
import com.belnonex.hidrive.views.entity_view.screen.search.query.Source;
import com.belnonex.hidrive.views.entity_view.title_factory.HiDriveRemoteFilesViewTitleFactory;
import com.belnonex.hidrive.views.uploadstatus.UploadMessageManager;

import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

/**
 * The view only works inside a BaseSpyableActivity container. The constructor enforces this by
 * throwing InterfaceNotImplementedException, and the cast result is kept in activity for dialogs,
 * messages and starting activities.
 */
@SuppressWarnings("WeakerAccess")
class DefaultRemoteFilesView extends EntityView<FileInfo, DefaultRemoteFilesViewModel, DataSource<List<FileInfo>>,
        ItemsViewRecyclerViewAdapter<FileInfo, Bitmap, EntityItemView<FileInfo>>>
        implements TakePhotoFromCameraResultReceiver, PickFilesForUploadResultReceiver,
        RemotePathProvider, PagerNavigationView, UploadFileCompletionListener, GalleroUploadProvider {

    /**
     * Delay in milliseconds passed to Handler.postDelayed before the folder refreshes after upload
     * progress reports completion.
     */
    private static final int DELAY_BEFORE_EXECUTE_REFRESH = 2000;
    private final RemoteEntityViewEventTracker remoteEntityViewEventTracker;
    /**
     * Created once in the constructor with the transformed path, so the folder path it watches is
     * fixed for this view's lifetime.
     */
    private final EntityViewModelListener<FileInfo> onFolderDeletedEntityViewModelListener;

    /**
     * Added as a model listener on start, and also asked through satisfied(this) whether items are
     * still loading; that answer locks the toolbar and blocks upload and new-folder actions.
     */
    @Inject
    private ItemsAreLoadingPredicate<FileInfo> itemsAreLoadingPredicate;
    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;
    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileMgr;
    @Inject
    private ChromecastModel chromecastModel;
    /**
     * Checked before creating a folder, because that operation needs the network.
     */
    @Inject
    @Network
    private Availability networkAvailability;
    @Inject
    private EncryptedRemoteFilePathPredicate encryptedRemoteFilePathPredicate;
    @Inject
    private MessageBuilderFactory messageBuilderFactory;
    @Inject
    private HidrivePathProvider pathProvider;
    /**
     * Gallero counts as available only when both this feature flag and the license flag below are
     * available.
     */
    @Inject
    @Gallero
    private Availability galleroFeatureAvailability;
    @Inject
    @GalleroLicense
    private Availability galleroLicenseAvailability;
    @Inject
    private UploadMessageManager uploadMessageManager;
    /**
     * Applied to path by getTransformPath on every call, so every remote operation uses the
     * transformed path and not the raw one the view was built with.
     */
    @Inject
    @LocalToRemoteFilePath
    private Transformation<String, String> localToRemoteFilePathTransformation;
    @Inject
    @RemoteFilesScreen
    protected DeleteFilesEventTracker deleteFilesEventTracker;
    @Inject
    private EncryptionManager encryptionManager;

    /**
     * Item checkboxes first record the event, then switch the list into select mode with the
     * checked file.
     */
    private final HiDriveEntityItemViewListener<FileInfo> entityItemViewListener = new HiDriveEntityItemViewListener<FileInfo>() {
        @Override
        public void onCheckboxChecked(FileInfo fileInfo) {
            remoteEntityViewEventTracker.onCheckboxChecked();
            applySelectMode(fileInfo);
        }
    };

    private final String path;
    private final BaseCABController cabController;
    private BaseSpyableActivity activity;
    private RemoteFilesViewContainer remoteFilesViewContainer;
    private Upload upload;
    /**
     * Bridge used by the shared CAB controller to read this view's selection, item count and path
     * and to ask for a refresh or for select mode to close; it is attached on start and detached
     * with null on stop.
     */
    private CABControllerListener cabControllerListener = new CABControllerListener() {

        @Override
        public void onShouldInvalidateItems(List<FileInfo> selectedItems) {
            // Of the affected selection, only directories are reported to the container as deleted
            // folders; plain files are skipped. For example, two folders and three files selected
            // report two calls.
            Stream.of(selectedItems).filter(IGalleryInfo::isDirectory)
                    .forEach(directory -> remoteFilesViewContainer.onRemoteFileViewFolderDeleted(directory));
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
            return getTransformPath();
        }

        @Override
        public void update() {
            DefaultRemoteFilesView.this.update();
        }
    };

    /**
     * Runs when the upload notification is tapped and opens the upload screen through the
     * container.
     */
    private Action onUploadNotificationClickAction = new Action() {
        @Override
        public void execute() {
            getContainer(RemoteFilesViewContainer.class).showUploadScreen();
        }
    };
    private final ProgressDisplayViewControllerListener progressDisplayViewControllerListener =
            new ProgressDisplayViewControllerListener() {
                @Override
                public void onErrorLoading(Throwable throwable) {

                }

                @Override
                public void onLoadingComplete() {
                    // Removing the pending runnable before posting debounces refreshes: if three
                    // loads complete within two seconds, only one refresh runs, two seconds after
                    // the last one.
                    executeRefreshCurrentHandler.removeCallbacks(executeRefreshCurrentDirectory);
                    executeRefreshCurrentHandler.postDelayed(executeRefreshCurrentDirectory, DELAY_BEFORE_EXECUTE_REFRESH);
                }
            };
    /**
     * Chromecast receiver changes can alter which toolbar items show, since the read-only bundle
     * depends on available devices, so the container is notified again.
     */
    private final ChromecastModel.ReceiverStateChangeListener receiverStateChangeListener =
            new ChromecastModel.ReceiverStateChangeListener() {
                @Override
                public void onStateChange(ChromecastModel.ReceiverState receiverState) {
                    notifyContainerAboutContentChanged();
                }
            };

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds the view.
     */
    private final Handler executeRefreshCurrentHandler = new Handler();

    private final Runnable executeRefreshCurrentDirectory = new Runnable() {
        @Override
        public void run() {
            // The delayed refresh may fire after the view has stopped; it is skipped then, because
            // the callbacks are not removed in doOnStop.
            if (DefaultRemoteFilesView.this.isStarted()) {
                update();
            }
        }
    };

    /**
     * Attached to the file observer service on start and passed to each upload started here;
     * failures show the given file string as a message, successes and auto-upload deactivation are
     * ignored, and completion refreshes the list.
     */
    private final UploadJobListener uploadListener = new UploadJobListener() {
        @Override
        public void onUploadFileFail(final String pFile) {
            showMessage(pFile);
        }

        @Override
        public void onAutoUploadDeactivated() {
        }

        @Override
        public void onUploadFileSuccess(final String pFilePath, final RemoteFileInfo pRemoteFilePath) {
        }

        @Override
        public void onUploadComplete() {
            // Completion can arrive after the view stopped, so the refresh runs only while
            // started.
            if (DefaultRemoteFilesView.this.isStarted()) {
                update();
            }
        }

    };


    DefaultRemoteFilesView(Context context, Object rootToken,
                           NavigationViewContainer container,
                           RemoteFilesViewContainer filesViewContainer,
                           NavigationView parentNavigationView,
                           String path,
                           EntityViewComponentBuilder<FileInfo,
                                   DataSource<List<FileInfo>>> builder,
                           DefaultRemoteFilesViewModel model) {
        super(context, rootToken, container, parentNavigationView, builder, model);
        // getContainer() must be a BaseSpyableActivity; anything else throws before any field
        // below is set.
        if (!(getContainer() instanceof BaseSpyableActivity)) {
            throw new InterfaceNotImplementedException(getContainer(), BaseSpyableActivity.class);
        }
        activity = (BaseSpyableActivity) getContainer();
        remoteFilesViewContainer = filesViewContainer;
        this.path = path;
        // Uses deleteFilesEventTracker as it is set at this point of construction.
        cabController = new BaseCABController(activity, deleteFilesEventTracker);
        upload = new UploadFactory().create(getContext());
        remoteEntityViewEventTracker = new RemoteEntityViewEventTracker(context, new EntityViewEventTrackerContext() {
            @Override
            public boolean isSelectMode() {
                return getItemsView().isSelectMode();
            }

            @Override
            public EntityViewDisplayParams getDisplayParams() {
                return DefaultRemoteFilesView.this.getDisplayParams();
            }
        });
        // The suppliers are read lazily, so the listener sees the current item list each time it
        // fires, not a copy from construction.
        onFolderDeletedEntityViewModelListener = new OnFolderDeletedEntityViewModelListener(
                getTransformPath(),
                () -> getItemsView().getItems(),
                filesViewContainer::onRemoteFileViewFolderDeleted);
        initialize();
    }

    /**
     * Wires item-level callbacks once per view: checkbox listeners for prepared items, clicks that
     * open the file, and event tracking for swipe-to-refresh, long clicks and select-mode changes.
     */
    private void initialize() {
        setItemViewPreparedListener(new ItemViewPreparedListener<FileInfo, Bitmap, EntityItemView<FileInfo>>() {
            @Override
            public void onItemViewPrepared(EntityItemView<FileInfo> view) {
                // Only HiDriveEntityItemView items have a checkbox listener hook; other item views
                // are prepared without one.
                if (view instanceof HiDriveEntityItemView) {
                    ((HiDriveEntityItemView<FileInfo>) view).setHiDriveEntityItemViewListener(entityItemViewListener);
                }
            }
        });
        // The container gets the clicked file with the current display params before the click is
        // tracked.
        setItemClickListener((fileInfo -> {
            remoteFilesViewContainer.onRemoteFileViewClicked(fileInfo, getDisplayParams());
            remoteEntityViewEventTracker.trackFileClickedEvent(fileInfo);
        }));
        setSwipeToRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(int itemsCount, int step) {
                remoteEntityViewEventTracker.trackOnSwipeToRefresh();
            }
        });
        setSelectModeChangeListener(remoteEntityViewEventTracker);
        setItemLongClickListener(new ItemLongClickListener<FileInfo>() {
            @Override
            public void onItemLongClicked(FileInfo object) {
                remoteEntityViewEventTracker.onItemLongClicked();
            }
        });
    }

    /**
     * Picks one of three display bundles for the container. The locked bundle, with the empty
     * navigation bar strategy, wins while items load or while the cached folder is encrypted
     * without a decoded name; otherwise the select-mode or read-only bundle follows the list's
     * select mode.
     */
    @Override
    protected void notifyContainerAboutContentChanged() {
        RemoteFileInfo file = getFileFromCacheWithoutChildrenAndSharesWithBlocking(getTransformPath());
        // A folder missing from the cache (null) does not lock on its own; only loading, or a
        // cached entry that fails isDecodedFileInfo, selects the locked bundle.
        if (itemsAreLoadingPredicate.satisfied(this) || (file != null && !isDecodedFileInfo(file))) {
            remoteFilesViewContainer.onRemoteFilesViewContentChanged(Optional.fromNullable(file),
                    createLockedDisplayBundle());
        } else {
            remoteFilesViewContainer.onRemoteFilesViewContentChanged(
                    Optional.fromNullable(file),
                    getItemsView().isSelectMode()
                            ? createSelectModeDisplayBundle()
                            : createReadOnlyModeDisplayBundle()
            );
        }
    }

    /**
     * Runs the cache read on the RxJava I/O scheduler but blocks the caller until it ends. A null
     * result from the callable makes the Maybe complete empty, so blockingGet returns null for an
     * uncached path.
     */
    private RemoteFileInfo getFileFromCacheWithoutChildrenAndSharesWithBlocking(String path) {
        return Maybe.fromCallable(() -> cachedRemoteFileMgr.getFileFromCacheWithoutChildrenAndShares(path))
                .subscribeOn(Schedulers.io()).blockingGet();
    }

    /**
     * Every registration here has a matching removal in doOnStop; adding one without the other
     * keeps this view registered with a shared object after it stops.
     */
    @Override
    protected void doOnStart() {
        // Model listeners are added before super.doOnStart() and removed before super.doOnStop().
        addEntityModelListener(itemsAreLoadingPredicate);
        addEntityModelListener(onFolderDeletedEntityViewModelListener);
        super.doOnStart();
        cabController.registerActivityLifecycleListener();
        cabController.registerForClipboard();
        cabController.registerForFavoriteUpdates();
        cabController.setCabControllerListener(cabControllerListener);
        chromecastModel.addReceiverStateChangeListener(receiverStateChangeListener);
        // FilesLoadingModel supplies the progress service to the action, and progress completion
        // then schedules the debounced refresh.
        filesLoadingModel.execute(new ParamAction<ProgressDisplayViewService>() {
            @Override
            public void execute(ProgressDisplayViewService progressViewService) {
                progressViewService.addProgressDisplayViewControllerListener(progressDisplayViewControllerListener);
            }
        });
        subscribeOnMessageManager();
        remoteEntityViewEventTracker.trackPage();
        // Has no effect when the file observer service has no instance at this moment; the
        // listener is not attached later by this view.
        setFileObserverServiceListener(uploadListener);
    }

    /**
     * Undoes doOnStart, clearing the CAB listener with null and releasing the activity from the
     * message manager.
     */
    @Override
    protected void doOnStop() {
        cabController.unregisterActivityLifecycleListener();
        cabController.unregisterForClipboard();
        cabController.unregisterFromFavoriteUpdates();
        cabController.setCabControllerListener(null);
        chromecastModel.removeReceiverStateChangeListener(receiverStateChangeListener);
        removeEntityModelListener(onFolderDeletedEntityViewModelListener);
        removeEntityModelListener(itemsAreLoadingPredicate);
        filesLoadingModel.execute(new ParamAction<ProgressDisplayViewService>() {
            @Override
            public void execute(ProgressDisplayViewService progressViewService) {
                progressViewService.removeProgressDisplayViewControllerListener(progressDisplayViewControllerListener);
            }
        });
        unsubscribeFromMessageManager();
        setFileObserverServiceListener(null);
        super.doOnStop();
    }

    /**
     * getInstanceIfExists may return null, so the service listener is set only when an instance
     * exists; passing null detaches this view's listener.
     */
    private void setFileObserverServiceListener(final UploadJobListener listener) {
        final FileObserverService instance = FileObserverService.getInstanceIfExists();
        if (instance != null) {
            instance.setSyncJobUIListener(listener);
        }
    }

    @Override
    public String getPath() {
        return getTransformPath();
    }

    @Override
    public void documentUploaded(final DomainGatewayResult<RemoteFileInfo> pFileInfo) {
        update();
    }

    /**
     * A file counts as decoded when its path is not an encrypted one, or when it already has a
     * decoded name. For example, an encrypted path with no decoded name returns false and locks
     * the toolbar.
     */
    private boolean isDecodedFileInfo(FileInfo file) {
        return !encryptedRemoteFilePathPredicate.satisfied(file.getPath()) || file.hasDecodedName();
    }

    /**
     * Title plus the empty navigation bar strategy, used while actions must not be offered.
     */
    private EntityViewDisplayBundle createLockedDisplayBundle() {
        return new EntityViewDisplayBundle(
                new HiDriveRemoteFilesViewTitleFactory().create(getContext()),
                CABConfigurationStrategy.emptyNavigationBarStrategy(),
                getItemsView().isSelectMode()
        );
    }

    /**
     * Hands the activity and the notification tap action to the upload message manager, then
     * subscribes it to progress updates.
     */
    private void subscribeOnMessageManager() {
        uploadMessageManager.setActivity(activity);
        uploadMessageManager.setOnUploadClickAction(onUploadNotificationClickAction);
        filesLoadingModel.execute(new ParamAction<ProgressDisplayViewService>() {
            @Override
            public void execute(ProgressDisplayViewService progressViewService) {
                progressViewService.subscribeView(uploadMessageManager);
            }
        });
    }

    /**
     * Releases what subscribeOnMessageManager handed over, so the manager stops referencing the
     * activity after stop.
     */
    private void unsubscribeFromMessageManager() {
        uploadMessageManager.releaseActivity();
        uploadMessageManager.releaseOnUploadClickAction();
        filesLoadingModel.execute(service -> service.unsubscribeView(uploadMessageManager));
    }

    /**
     * The conversion runs on every call and nothing is cached; path itself stays as given to the
     * constructor.
     */
    protected final String getTransformPath() {
        return localToRemoteFilePathTransformation.transform(path);
    }


    /**
     * Returns true when the click is consumed. A blocked operation is also consumed after showing
     * the updating message, so it never reaches the CAB controller or the superclass.
     */
    @Override
    public boolean onToolbarItemClick(ToolbarItem toolbarItem) {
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
                // Only the first selected file is shown when several are selected.
                List<FileInfo> files = getSelectedItems();
                //If user so fast then select mode can occur after remote update and after that items can be empty.
                //Info menu button can be clicked before update too.
                if (!files.isEmpty()) {
                    getContainer(RemoteFilesViewContainer.class)
                            .onFileDetailInfoClicked(files.get(0));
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
                // Search starts from the current user folder path from HidrivePathProvider, not
                // from this view's folder.
                activity.startActivity(SearchActivity.createSearchActivityIntent(activity, new Source(
                        Source.Type.FILES,
                        pathProvider.getCurrentUserFolderPath())
                ));
                return true;
            default:
                // The CAB controller gets the first chance; the superclass is asked only when it
                // did not handle the item, because || short-circuits.
                boolean isHandled = cabController.onToolbarItemClick(toolbarItem);
                isHandled = isHandled || super.onToolbarItemClick(toolbarItem);
                return isHandled;
        }
    }

    /**
     * Only upload and new-folder actions are blocked, and only while items load. For example,
     * UPLOAD during loading gives false, CAMERA during loading gives true.
     */
    private boolean canPerformOperation(ToolbarItemType type) {
        return !isDangerousOperation(type) || !itemsAreLoadingPredicate.satisfied(this);
    }

    private boolean isDangerousOperation(ToolbarItemType type) {
        return type == ToolbarItemType.UPLOAD || type == ToolbarItemType.NEW_FOLDER;
    }

    /**
     * Offline, only a message is shown. Online, the dialog creates the folder under the
     * transformed path; success shows the name, refreshes and closes select mode, and an error
     * only refreshes.
     */
    private void onNewFolderClick() {
        if (networkAvailability.available()) {
            NewFolderDialogWrapper newFolderDialogWrapper = new NewFolderDialogWrapper(
                    getTransformPath(),
                    activity,
                    R.string.new_folder,
                    R.string.new_folder_title,
                    name -> {
                        showMessage(String.format(getContext().getString(R.string.folder_created), name));
                        update();
                        cabControllerListener.onShouldCloseSelectMode();
                    },
                    error -> update()
            );
            newFolderDialogWrapper.showDialog();
        } else {
            showMessage(getContext().getString(R.string.offline_mode_msg_online_operation_offline));
        }
    }

    /**
     * The superclass handles back first; if it does not, the container navigates back. Either way
     * the call returns true.
     */
    @Override
    public boolean onNavigateBackClicked() {
        if (super.onNavigateBackClicked()) {
            return true;
        }
        getContainer(RemoteFilesViewContainer.class).onRemoteFilesViewNavigateBack();
        remoteEntityViewEventTracker.onNavigateBack();
        return true;
    }

    /**
     * Toolbar items depend on display mode, how many items are listed, whether Chromecast devices
     * are present and whether Gallero is available.
     */
    private EntityViewDisplayBundle createReadOnlyModeDisplayBundle() {
        return new EntityViewDisplayBundle(
                new HiDriveRemoteFilesViewTitleFactory().create(getContext()),
                CABConfigurationStrategy.fileTopNavigationBarStrategy(
                        getDisplayParams().getDisplayMode(),
                        cabControllerListener.getTotalFilesCount(),
                        chromecastModel.state().availableDevicesPresent(),
                        isGalleroAvailable()
                ),
                getItemsView().isSelectMode()
        );
    }

    /**
     * Both the feature and the license must be available.
     */
    private boolean isGalleroAvailable() {
        return galleroFeatureAvailability.available() && galleroLicenseAvailability.available();
    }

    /**
     * The title shows the number of selected items, and the CAB configuration is built from the
     * selection and the total item count.
     */
    private EntityViewDisplayBundle createSelectModeDisplayBundle() {
        return new EntityViewDisplayBundle(
                String.format(getContext().getResources().getString(R.string.selected_files),
                        String.valueOf(getItemsView().getSelectedItems().size())),
                cabController.getCABConfiguration(
                        getItemsView().getSelectedItems(),
                        getItemsView().getItems().size()
                ),
                getItemsView().isSelectMode()
        );
    }

    /**
     * A single camera image goes through the same queue check as picked files.
     */
    @Override
    public void receiveResultTakePhotoFromCamera(Uri imageUri) {
        remoteEntityViewEventTracker.trackUploadFromCamera(imageUri);
        checkFileAndStartUpload(Collections.singletonList(imageUri));
    }

    @Override
    public void receiveResultPickFilesForUpload(List<Uri> uris) {
        // The parser resolves the picked URIs asynchronously; parsed ones are tracked and
        // uploaded, and a parse failure message stays on screen with INDEFINITE duration.
        new ExternalApplicationUriParser(getContext(), upload, parsedUris -> {
            remoteEntityViewEventTracker.trackUploadFromFile(parsedUris);
            checkFileAndStartUpload(parsedUris);
        }, (message) -> showMessage(message, Duration.INDEFINITE))
                .parseUris(uris);
    }

    /**
     * Asynchronous: the callback gets the URIs not yet queued for this remote path, and only those
     * are uploaded, with uploadListener reporting the results.
     */
    private void checkFileAndStartUpload(final List<Uri> uris) {
        upload.getUrisNotRepresentedInUploadQueue(uris, getTransformPath(), new ParamAction<List<Uri>>() {
            @Override
            public void execute(List<Uri> filesWithoutUploadQueue) {
                // The skipped count is reported before the upload starts. For example, five URIs
                // with three unqueued show a message about two files already in the queue.
                if (hasAlreadyInQueueFiles(uris, filesWithoutUploadQueue)) {
                    showMessage(String.format(
                            activity.getString(R.string.files_in_queue),
                            getAlreadyInQueueFilesCount(uris, filesWithoutUploadQueue)
                    ));
                }
                // The path is transformed again here rather than captured before the asynchronous
                // check.
                upload.checkFilesAndStartUpload(
                        filesWithoutUploadQueue,
                        getTransformPath(),
                        new UploadMessageWrapperImpl(getContext()),
                        uploadListener
                );
            }
        });
    }

    private boolean hasAlreadyInQueueFiles(List<Uri> uris, List<Uri> filesWithoutUploadQueue) {
        return getAlreadyInQueueFilesCount(uris, filesWithoutUploadQueue) > 0;
    }

    /**
     * Computed as a size difference: 5 requested and 3 returned gives 2; equal sizes give 0 and no
     * message.
     */
    private int getAlreadyInQueueFilesCount(List<Uri> uris, List<Uri> filesWithoutUploadQueue) {
        return uris.size() - filesWithoutUploadQueue.size();
    }

    private void showMessage(String text) {
        messageBuilderFactory.create().setText(text).build(activity).show();
    }

    private void showMessage(String text, Duration duration) {
        messageBuilderFactory.create().setText(text).setDuration(duration).build(activity).show();
    }

    /**
     * Reads the cache with blocking. The decoded name is used only when it is not empty and the
     * encryption manager has at least one key; otherwise the raw name. An uncached folder falls
     * back to the navigation token's string.
     */
    @Override
    public String getDisplayTitle() {
        final RemoteFileInfo fileInfo = getFileFromCacheWithoutChildrenAndSharesWithBlocking(getTransformPath());
        if (fileInfo != null) {
            return !fileInfo.getDecodedName().isEmpty() && encryptionManager.hasAtLeastOneKey()
                    ? fileInfo.getDecodedName()
                    : fileInfo.getName();
        }
        return getToken().toString();
    }

    /**
     * Scan-to-document results are uploaded to this view's remote path through a new upload job
     * factory and the remote override predicate.
     */
    @Override
    public GalleroController.ScanToDocumentBundle getScanToDocumentBundle() {
        return new GalleroController.ScanToDocumentBundle.RemoteFile(activity,
                getPath(),
                new DefaultUploadJobFactory(getContext()),
                new RemoteFileOverridePredicate());
    }
}
