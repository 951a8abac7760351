/*
 * Shows one album's images in a grid and passes user actions to a presenter, which answers through
 * an AlbumImagesViewPresenterView that wraps this view. The constructor requires the container to
 * be both an AlbumImagesViewContainer and a BlockableActivity. It then builds the presenter and
 * event tracker, wires the item listeners and switches to grid layout. Between doOnStart and
 * doOnStop the view runs the presenter, attaches the upload message manager to upload progress and
 * listens for activity results. Download folder picks come back through that listener under
 * request codes 3001 and 3002, the same codes the presenter view passes when it launches the
 * picker.
 */
package com.belnonex.hidrive.views.entity_view.screen.album_image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.sellalin.zuzik.itemsview.recyclerview.ItemsViewRecyclerViewAdapter;
import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.interfaces.PagerNavigationView;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.activity_result_handler.PickFolderWithApplicationFilesPickerActivityResultHandler;
import com.belnonex.hidrive.activity.activity_result_handler.PickFolderWithSystemFilesPickerActivityResultHandler;
import com.belnonex.hidrive.activity.filebrowser.FilesDownloaderActivity;
import com.belnonex.hidrive.base.BlockableActivity;
import com.belnonex.hidrive.core.activity.result_handler.CompositeActivityResultHandler;
import com.belnonex.hidrive.core.base.spyableactivity.BasicActivityLifecycleListener;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullAction;
import com.belnonex.hidrive.core.interfaces.view_communication.TakePhotoFromCameraResultReceiver;
import com.belnonex.hidrive.core.interfaces.view_communication.pick_file_for_upload.PickFilesForUploadResultReceiver;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.core.utils.InterfaceNotImplementedException;
import com.belnonex.hidrive.core.utils.file_view_display_params.DisplayMode;
import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityItemView;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityView;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewComponentBuilder;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;
import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.db.dal.GalleryImage;
import com.belnonex.hidrive.upload.ProgressDisplayViewService;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.CABConfigurationStrategy;
import com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces.HiDriveEntityItemView;
import com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces.HiDriveEntityItemViewListener;
import com.belnonex.hidrive.views.entity_view.screen.entity.EntityViewEventTrackerContext;
import com.belnonex.hidrive.views.entity_view.title_factory.HiDriveAlbumImagesViewTitleFactory;
import com.belnonex.hidrive.views.navigation_view.title_factory.GalleryViewNavigationViewTitleFactory;
import com.belnonex.hidrive.views.uploadstatus.UploadMessageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class AlbumImagesView extends EntityView<GalleryImage, AlbumImagesViewModel, DataSource<List<GalleryImage>>, ItemsViewRecyclerViewAdapter<GalleryImage, Bitmap, EntityItemView<GalleryImage>>> implements TakePhotoFromCameraResultReceiver, PickFilesForUploadResultReceiver, PagerNavigationView {

    /**
     * Built in the constructor from the view model; the presenter view, dialogs and
     * activity-result handlers all call back into it.
     */
    final AlbumImages.Presenter presenter;
    /**
     * The activity and container fields are set by initContainer to the same container object,
     * cast to two interfaces.
     */
    BlockableActivity activity;
    AlbumImagesViewContainer container;
    final AlbumImagesEntityViewEventTracker albumImagesEntityViewEventTracker;
    /**
     * The three injected fields are used only when attaching and detaching upload progress
     * messages and when showing text messages.
     */
    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;
    @Inject
    private MessageBuilderFactory messageBuilderFactory;
    @Inject
    private UploadMessageManager uploadMessageManager;
    /**
     * Handed to the upload message manager while started, so tapping an upload notification opens
     * the upload screen through the container.
     */
    private Action onUploadNotificationClickAction = new Action() {
        @Override
        public void execute() {
            AlbumImagesViewContainer albumImagesViewContainer = getContainer(AlbumImagesViewContainer.class);
            albumImagesViewContainer.showUploadScreen();
        }
    };

    /**
     * Checking a checkbox on an item view hands that item to applySelectMode.
     */
    private final HiDriveEntityItemViewListener<GalleryImage> entityItemViewListener = new HiDriveEntityItemViewListener<GalleryImage>() {
        @Override
        public void onCheckboxChecked(GalleryImage item) {
            applySelectMode(item);
        }
    };


    /**
     * The presenter only sees this adapter, which reaches back into this view's package-private
     * fields.
     */
    private final AlbumImages.View view = new AlbumImagesViewPresenterView(this);

    /**
     * Registered in doOnStart and removed in doOnStop, so activity results are only handled while
     * this view is started.
     */
    private final BasicActivityLifecycleListener activityLifecycleListener =
            new BasicActivityLifecycleListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(requestCode, resultCode, data);

                    // 3002 is the application's own folder picker and 3001 is the system picker;
                    // these match the codes passed to DownloadAlbumImagesAction.
                    CompositeActivityResultHandler compositeHandler = new CompositeActivityResultHandler(
                            new PickFolderWithApplicationFilesPickerActivityResultHandler(
                                    3002,
                                    new ParamAction<Intent>() {
                                        @Override
                                        public void execute(Intent intent) {
                                            String pathToSelectedFolder = FilesDownloaderActivity.getResultIntentData(intent);
                                            File folder = new File(pathToSelectedFolder);
                                            // The selection is copied into a new list before
                                            // closeSelectMode runs, so the presenter keeps its own
                                            // list of images.
                                            presenter.onApplicationDownloadFolderSelected(folder, new ArrayList<>(getSelectedItems()));
                                            closeSelectMode();
                                        }
                                    },
                                    NullAction.INSTANCE),
                            new PickFolderWithSystemFilesPickerActivityResultHandler(
                                    3001,
                                    new ParamAction<DocumentFile>() {
                                        @Override
                                        public void execute(DocumentFile directory) {
                                            // Select mode stays open in this branch, because the
                                            // permission and overwrite steps in the presenter view
                                            // read getSelectedItems again later.
                                            presenter.onSystemDownloadFolderSelected(directory, new ArrayList<>(getSelectedItems()));
                                        }
                                    },
                                    NullAction.INSTANCE));

                    compositeHandler.handleResult(activity, requestCode, resultCode, data);
                }
            };


    AlbumImagesView(Context context, Object token, NavigationViewContainer container,
                    NavigationView parentNavigationView, Album album, EntityViewComponentBuilder<GalleryImage,
            DataSource<List<GalleryImage>>> galleryViewComponentBuilder, AlbumImagesViewModel albumImagesViewModel) {

        super(context, token, container, parentNavigationView, galleryViewComponentBuilder, albumImagesViewModel);

        // This runs first so an unsuitable container throws before the presenter or tracker is
        // built.
        initContainer();
        presenter = new AlbumImagesPresenter(albumImagesViewModel);
        presenter.setView(view);
        // The tracker reads the select mode and display params through this callback each time it
        // asks, so it always sees the current state.
        albumImagesEntityViewEventTracker = new AlbumImagesEntityViewEventTracker(context, new EntityViewEventTrackerContext() {
            @Override
            public boolean isSelectMode() {
                return getItemsView().isSelectMode();
            }

            @Override
            public EntityViewDisplayParams getDisplayParams() {
                return AlbumImagesView.this.getDisplayParams();
            }
        });

        // This must follow the tracker's creation, because the item click listener and the select
        // mode listener both use the tracker.
        initialize();
        applyLayoutMode(DisplayMode.GRID);
    }

    /**
     * Both checks test the same object, and InterfaceNotImplementedException is thrown for the
     * first interface it lacks.
     */
    private void initContainer() {
        if (getContainer() instanceof AlbumImagesViewContainer) {
            container = (AlbumImagesViewContainer) getContainer();
        } else {
            throw new InterfaceNotImplementedException(getContainer(), AlbumImagesViewContainer.class);
        }

        if (getContainer() instanceof BlockableActivity) {
            activity = (BlockableActivity) getContainer();
        } else {
            throw new InterfaceNotImplementedException(getContainer(), BlockableActivity.class);
        }
    }

    private void initialize() {
        // An item click opens the image through the presenter and then records the click.
        setItemClickListener(item -> {
            presenter.onAlbumImageClicked(item);
            albumImagesEntityViewEventTracker.trackFileClickedEvent(item);
        });
        setItemViewPreparedListener(itemView -> {
            // Only item views of type HiDriveEntityItemView receive the checkbox listener; other
            // item views are left unchanged.
            if (itemView instanceof HiDriveEntityItemView) {
                HiDriveEntityItemView hiDriveEntityItemView = (HiDriveEntityItemView) itemView;
                hiDriveEntityItemView.setHiDriveEntityItemViewListener(entityItemViewListener);
            }
        });
        setSelectModeChangeListener(albumImagesEntityViewEventTracker);
    }

    /**
     * The bundle follows the current mode: select mode gives a count title and the select-mode
     * action bar, otherwise the default title and action bar are used.
     */
    @Override
    protected void notifyContainerAboutContentChanged() {
        container.onAlbumImagesContentChanged(getItemsView().isSelectMode()
                ? createSelectModeDisplayBundle() : createReadOnlyModeDisplayBundle());
    }

    @Override
    protected void doOnStart() {
        // Steps run in this order: presenter start, container notice, upload messages, result
        // listener, then page tracking.
        super.doOnStart();
        presenter.onStart();
        container.onAlbumImagesOpen();
        subscribeOnMessageManager();
        activity.registerActivityLifecycleListener(activityLifecycleListener);
        albumImagesEntityViewEventTracker.trackPage();
    }

    @Override
    protected void doOnStop() {
        // Teardown mirrors doOnStart, with the superclass stopped last.
        activity.unregisterActivityLifecycleListener(activityLifecycleListener);
        presenter.onStop();
        unsubscribeFromMessageManager();
        super.doOnStop();
    }

    private void subscribeOnMessageManager() {
        // The manager gets this activity and the notification click action before it subscribes to
        // progress updates.
        uploadMessageManager.setActivity(activity);
        uploadMessageManager.setOnUploadClickAction(onUploadNotificationClickAction);
        // The subscription goes through the loading model's callback, which supplies the progress
        // service.
        filesLoadingModel.execute(new ParamAction<ProgressDisplayViewService>() {
            @Override
            public void execute(ProgressDisplayViewService progressDisplayViewService) {
                progressDisplayViewService.subscribeView(uploadMessageManager);
            }
        });
    }

    private void unsubscribeFromMessageManager() {
        // The manager's activity and click action are released before it unsubscribes, so it holds
        // no references to this screen after stop.
        uploadMessageManager.releaseActivity();
        uploadMessageManager.releaseOnUploadClickAction();
        filesLoadingModel.execute(new ParamAction<ProgressDisplayViewService>() {
            @Override
            public void execute(ProgressDisplayViewService progressDisplayViewService) {
                progressDisplayViewService.unsubscribeView(uploadMessageManager);
            }
        });
    }

    @Override
    public boolean onToolbarItemClick(ToolbarItem toolbarItem) {
        // Every click is tracked, including types that fall through to false.
        albumImagesEntityViewEventTracker.trackToolbarItemClick(toolbarItem);
        switch (toolbarItem.getType()) {
            case SOCIAL_SHARE:
                presenter.onShareAlbumClicked();
                return true;
            case DELETE_ALBUM:
                presenter.onDeleteAlbumClicked();
                return true;
            case UPLOAD:
                presenter.onUploadPhotoToAlbumClicked();
                return true;
            case CAMERA:
                presenter.onTakePhotoClicked();
                return true;
            case DOWNLOAD:
                // DOWNLOAD reads the selection from the items view, while DELETE uses this view's
                // getSelectedItems.
                presenter.onDownloadAlbumImagesClicked(getItemsView().getSelectedItems());
                return true;
            case DELETE:
                presenter.onDeleteImagesClicked(getSelectedItems());
                return true;
        }

        // Returning false for any other type lets the caller handle that toolbar item.
        return false;
    }

    @Override
    public boolean onNavigateBackClicked() {
        // Only when the superclass does not consume back is the container told to leave the album
        // screen; true is returned either way.
        if (!super.onNavigateBackClicked()) {
            AlbumImagesViewContainer albumImagesViewContainer = getContainer(AlbumImagesViewContainer.class);
            albumImagesViewContainer.onAlbumImagesViewNavigateBack();
        }
        return true;
    }

    final void showMessage(String textMessage) {
        // Each call builds and shows a new message with the current context.
        messageBuilderFactory.create()
                .setText(textMessage)
                .build(getContext())
                .show();
    }

    private EntityViewDisplayBundle createReadOnlyModeDisplayBundle() {
        String title = new HiDriveAlbumImagesViewTitleFactory().create(getContext());
        CABConfigurationStrategy configurationStrategy = CABConfigurationStrategy.createAlbumImagesDefaultConfigurationStrategy();

        // The select mode flag is still passed here, taken from the items view when the bundle is
        // built.
        return new EntityViewDisplayBundle(title,
                configurationStrategy, getItemsView().isSelectMode());
    }

    private EntityViewDisplayBundle createSelectModeDisplayBundle() {
        // With 3 images selected, the count 3 is formatted into the R.string.image_selected text.
        String fullTitle = String.format(getContext().getResources().getString(R.string.image_selected),
                getItemsView().getSelectedItems().size());
        CABConfigurationStrategy configurationStrategy = CABConfigurationStrategy.createAlbumImagesSelectModeConfigurationStrategy();
        return new EntityViewDisplayBundle(fullTitle,
                configurationStrategy, getItemsView().isSelectMode());
    }

    @Override
    public void receiveResultTakePhotoFromCamera(Uri result) {
        presenter.onTakePhotoFromCamera(result);
    }

    @Override
    public void receiveResultPickFilesForUpload(List<Uri> files) {
        // Each URI goes to the presenter on its own; an empty list makes no calls.
        for (Uri uri : files) {
            presenter.onImageToUploadSelected(uri);
        }
    }

    @Override
    public String getDisplayTitle() {
        // The title comes from this view's navigation token, not from the album.
        return new GalleryViewNavigationViewTitleFactory(getContext()).create(getToken());
    }
}
