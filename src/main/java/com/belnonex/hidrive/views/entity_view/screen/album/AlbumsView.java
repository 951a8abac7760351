/*
 * Shows the list of albums and passes user actions to a presenter. Toolbar clicks, item clicks and
 * activity results (a camera photo or picked files) go to the presenter. The presenter calls back
 * through the inner Albums.View to show dialogs, messages or progress, or to hand work to the
 * container. The host container must be both a BlockableActivity and an AlbumsViewContainer; the
 * constructor checks this before it builds the presenter. doOnStart registers the model listener,
 * starts the presenter and subscribes the upload message manager, and doOnStop undoes each of
 * these. After each load, the model listener compares album paths with a copy of the previous list
 * to report removed albums.
 */
package com.belnonex.hidrive.views.entity_view.screen.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.sellalin.zuzik.itemsview.recyclerview.ItemsViewRecyclerViewAdapter;
import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.interfaces.PagerNavigationView;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.base.BlockableActivity;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.interfaces.view_communication.TakePhotoFromCameraResultReceiver;
import com.belnonex.hidrive.core.interfaces.view_communication.pick_file_for_upload.PickFilesForUploadResultReceiver;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.core.utils.InterfaceNotImplementedException;
import com.belnonex.hidrive.core.utils.ListTransformer;
import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityItemView;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityView;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewComponentBuilder;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.DefaultEntityViewModelListener;
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.EntityViewModelListener;
import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.dialogs.wrappers.AddPictureToAlbumDialogWrapper;
import com.belnonex.hidrive.dialogs.wrappers.CreateAlbumDialogWrapper;
import com.belnonex.hidrive.dialogs.wrappers.DeleteAlbumsDialogWrapper;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.belnonex.hidrive.upload.ProgressDisplayViewService;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.CABConfigurationStrategy;
import com.belnonex.hidrive.views.entity_view.screen.entity.EntityViewEventTrackerContext;
import com.belnonex.hidrive.views.navigation_view.title_factory.GalleryViewNavigationViewTitleFactory;
import com.belnonex.hidrive.views.share.album.ShareAlbumBottomSheetWrapper;
import com.belnonex.hidrive.views.share.album.mvp.ShareAlbumModel;
import com.belnonex.hidrive.views.uploadstatus.UploadMessageManager;

import java.util.ArrayList;
import java.util.List;

class AlbumsView extends EntityView<Album, AlbumsViewModel, DataSource<List<Album>>,
        ItemsViewRecyclerViewAdapter<Album, Bitmap, EntityItemView<Album>>>
        implements TakePhotoFromCameraResultReceiver, PagerNavigationView, PickFilesForUploadResultReceiver {

    /**
     * The container itself, cast in initContainer. It guards the import dialog against a finishing
     * or destroyed activity and hosts the share bottom sheet and the upload messages.
     */
    BlockableActivity activity;
    @Inject
    MessageBuilderFactory messageBuilderFactory;
    @Inject
    EventTracker tracker;
    /**
     * Built in the constructor from the model, with the inner view below set as its callback
     * target.
     */
    final Albums.Presenter presenter;
    final AlbumsEntityViewEventTracker albumsEntityViewEventTracker;
    /**
     * The container cast to AlbumsViewContainer in initContainer, so it is never null once
     * construction has finished.
     */
    AlbumsViewContainer albumsViewContainer;
    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;
    @Inject
    private UploadMessageManager uploadMessageManager;
    /**
     * Added in doOnStart and removed in doOnStop, so removed albums are only detected while the
     * screen is started.
     */
    private final EntityViewModelListener<Album> entityViewModelListener = new DefaultEntityViewModelListener<Album>() {

        // Albums seen at the end of the previous load. It starts empty, so the first load reports
        // no deletions.
        private List<Album> beforeUpdateList = new ArrayList<>();

        // Notifies the container about albums that are gone after a reload
        @Override
        public void onLoadItemsCompleted() {
            super.onLoadItemsCompleted();
            List<Album> albumList = getItemsView().getItems();
            List<String> albumPathList = new ListTransformer<Album, String>(albumList).transform(new ListTransformer.Transformator<Album, String>() {
                @Override
                public String apply(Album album) {
                    return album.getPath();
                }
            });
            // Albums are matched by path. For example, a previous list [/a, /b] and a new list
            // [/a] report the album at /b. An album whose path changed is also reported, under its
            // old path.
            for (Album albumFromBeforeUpdate : beforeUpdateList) {
                if (!albumPathList.contains(albumFromBeforeUpdate.getPath())) {
                    albumsViewContainer.onAlbumViewDeleted(albumFromBeforeUpdate);
                }
            }

            // Rebuilds the snapshot from new Album objects made with the copy constructor, rather
            // than keeping the items view's own references.
            beforeUpdateList = new ListTransformer<Album, Album>(albumList).transform(new ListTransformer.Transformator<Album, Album>() {
                @Override
                public Album apply(Album album) {
                    return new Album(album);
                }
            });
        }
    };

    /**
     * Handed to the upload message manager in subscribeOnMessageManager. When run, it looks the
     * container up again by type and opens the upload screen.
     */
    private Action onUploadNotificationClickAction = new Action() {
        @Override
        public void execute() {
            AlbumsViewContainer container = getContainer(AlbumsViewContainer.class);
            container.showUploadScreen();
        }
    };
    /**
     * Callback side of the presenter: each method turns a presenter request into work on this
     * view, a dialog or a container call.
     */
    private final Albums.View view = new Albums.View() {
        @Override
        public void showProgress() {
            AlbumsView.this.showItemsViewProgress();
        }

        @Override
        public void hideProgress() {
            AlbumsView.this.hideItemsViewProgress();
        }

        @Override
        public void refresh() {
            AlbumsView.this.update();
        }

        @Override
        public void showDeleteAlbumsDialog(List<Album> albums) {
            // Each of the confirm and cancel buttons first reports to the presenter and then logs
            // an OK or CANCEL event for the delete-album tracking page.
            new DeleteAlbumsDialogWrapper(getContext(), albums, () -> {
                presenter.onConfirmDeleteAlbums(albums);
                tracker.trackAction(new TrackingPage.SHARE_GALLERY_VIEW_DELETE_ALBUM(), new TrackingEvent.OK());
            }, () -> {
                presenter.onCancelDeleteAlbums();
                tracker.trackAction(new TrackingPage.SHARE_GALLERY_VIEW_DELETE_ALBUM(), new TrackingEvent.CANCEL());
            }).show();

        }

        @Override
        public void closeSelectMode() {
            AlbumsView.this.closeSelectMode();
        }

        @Override
        public void showCreateAlbumView() {
            // The name typed into the dialog goes to the presenter on confirm; dismissing it calls
            // onCancelCreateAlbum.
            createDialogForAlbumCreation(new ParamAction<String>() {
                @Override
                public void execute(String albumName) {
                    presenter.onConfirmCreateAlbum(albumName);
                }
            }, new Action() {
                @Override
                public void execute() {
                    presenter.onCancelCreateAlbum();
                }
            }).show();
        }

        @Override
        public void showTakePhotoView() {
            albumsViewContainer.handleActionTakePhotoFromCamera();
        }

        @Override
        public void showImportImageToAlbumView(List<Uri> imageUris, List<Album> albums) {
            // When the activity is finishing or destroyed, no dialog is shown, so neither
            // presenter callback fires for these image URIs.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                new AddPictureToAlbumDialogWrapper(getContext(), albums, new AddPictureToAlbumDialogWrapper.OnAddPictureToAlbumDialogListener() {
                    @Override
                    public void onAddPictureToSelectedAlbum(Album album) {
                        presenter.onAddImageToAlbumClicked(imageUris, album);
                    }

                    @Override
                    public void onNewAlbumClicked() {
                        presenter.onCreateAlbumForAddingImageClicked(imageUris);
                    }
                }).show();
            }
        }

        @Override
        public void showMessage(int textId) {
            // Resolves the string resource and passes the result to the text overload below.
            showMessage(getContext().getString(textId));
        }

        @Override
        public void showMessage(String text) {
            messageBuilderFactory.create()
                    .setText(text)
                    .build(getContext())
                    .show();
        }

        @Override
        public void showCreateAlbumForAddingImage(List<Uri> imageUris) {
            // Unlike showCreateAlbumView, confirming here records a tracking event and then passes
            // both the pending image URIs and the new name to the presenter.
            createDialogForAlbumCreation(new ParamAction<String>() {
                @Override
                public void execute(String name) {
                    albumsEntityViewEventTracker.onAlbumForUploadImageChoose();
                    presenter.onConfirmCreateAlbumForAddingImage(imageUris, name);
                }
            }, new Action() {
                @Override
                public void execute() {
                    presenter.onCancelCreateAlbumForAddingImage();
                }
            }).show();

        }

        @Override
        public void showShareAlbumView(Album album) {
            // The bottom sheet is attached to the activity's support fragment manager under a
            // fixed tag.
            new ShareAlbumBottomSheetWrapper(activity, new ShareAlbumModel(getContext(), album))
                    .show(activity.getSupportFragmentManager(), "bottomSheetDialogFragment");
        }

        @Override
        public void showUploadMenu() {
            albumsViewContainer.handleActionPickFilesForUpload();
        }
    };

    @Override
    protected void notifyContainerAboutContentChanged() {
        // Picks the bundle that matches the current select mode: in select mode the title shows
        // the selected count, otherwise it is the fixed albums title. This keeps the container's
        // title and action bar in step with the list.
        albumsViewContainer.onAlbumViewContentChanged(getItemsView().isSelectMode()
                ? createSelectModeDisplayBundle()
                : createReadOnlyModeDisplayBundle());
    }

    AlbumsView(Context context, Object parameter, NavigationViewContainer container, NavigationView parentView, EntityViewComponentBuilder<Album, DataSource<List<Album>>> builder, AlbumsViewModel model) {
        super(context, parameter, container, parentView, builder, model);

        // Runs first, so a container that lacks either required interface fails construction with
        // InterfaceNotImplementedException before any presenter exists.
        initContainer();

        // Captured so that the anonymous tracker context reads this view's current select mode and
        // display params each time it is asked.
        final AlbumsView albumsView = this;
        presenter = new AlbumsPresenter(model, getContext());
        presenter.setView(view);
        albumsEntityViewEventTracker = new AlbumsEntityViewEventTracker(context, new EntityViewEventTrackerContext() {
            @Override
            public boolean isSelectMode() {
                return albumsView.getItemsView().isSelectMode();
            }

            @Override
            public EntityViewDisplayParams getDisplayParams() {
                return albumsView.getDisplayParams();
            }
        });

        initialize();
    }

    private void initContainer() {
        // The same container object must implement both interfaces; each failed check throws,
        // naming the missing interface.
        if (!(getContainer() instanceof BlockableActivity)) {
            throw new InterfaceNotImplementedException(getContainer(), BlockableActivity.class);
        }
        activity = (BlockableActivity) getContainer();
        if (!(getContainer() instanceof AlbumsViewContainer)) {
            throw new InterfaceNotImplementedException(getContainer(), AlbumsViewContainer.class);
        }
        albumsViewContainer = (AlbumsViewContainer) getContainer();
    }

    private void initialize() {
        // A click first tells the container which album was opened and then records the click
        // event.
        setItemClickListener(album -> {
            albumsViewContainer.onAlbumClicked(album);
            albumsEntityViewEventTracker.trackAlbumClickedEvent();
        });
        // The event tracker doubles as the select-mode change listener, so mode switches are
        // tracked too.
        setSelectModeChangeListener(albumsEntityViewEventTracker);
    }

    @Override
    protected void doOnStart() {
        // Base start runs first. The model listener is added before presenter.onStart, so the
        // listener sees the loads the presenter starts.
        super.doOnStart();
        addEntityModelListener(entityViewModelListener);
        presenter.onStart();
        albumsViewContainer.onAlbumsOpen();
        subscribeOnMessageManager();
        albumsEntityViewEventTracker.trackPage();
    }

    @Override
    protected void doOnStop() {
        // Reverse of doOnStart: the presenter stops first, the listener and the upload
        // subscription are released next, and the base stop runs last.
        presenter.onStop();
        removeEntityModelListener(entityViewModelListener);
        unsubscribeFromMessageManager();
        super.doOnStop();
    }

    private void subscribeOnMessageManager() {
        // The manager gets the activity and the click action before it is subscribed to the
        // progress service.
        uploadMessageManager.setActivity(activity);
        uploadMessageManager.setOnUploadClickAction(onUploadNotificationClickAction);
        // The progress service is reached through filesLoadingModel, which passes it to this
        // action.
        filesLoadingModel.execute(new ParamAction<ProgressDisplayViewService>() {
            @Override
            public void execute(ProgressDisplayViewService param) {
                param.subscribeView(uploadMessageManager);
            }
        });

    }

    private void unsubscribeFromMessageManager() {
        // Clears the activity and the click action held by the shared manager, then unsubscribes
        // it from the progress service.
        uploadMessageManager.releaseActivity();
        uploadMessageManager.releaseOnUploadClickAction();
        filesLoadingModel.execute(new ParamAction<ProgressDisplayViewService>() {
            @Override
            public void execute(ProgressDisplayViewService param) {
                param.unsubscribeView(uploadMessageManager);
            }
        });
    }

    @Override
    public boolean onToolbarItemClick(ToolbarItem toolbarItem) {
        // Every toolbar click is tracked first, whether or not a case below handles it.
        albumsEntityViewEventTracker.trackToolbarItemClick(toolbarItem);
        switch (toolbarItem.getType()) {
            case NEW_ALBUM:
                presenter.onCreateAlbumClicked();
                return true;
            case UPLOAD:
                presenter.onUploadClicked();
                return true;
            case CAMERA:
                presenter.onTakePhotoClicked();
                return true;
            case DELETE:
                presenter.onDeleteClicked(getSelectedItems());
                return true;
            case SOCIAL_SHARE:
                // Sharing acts only on exactly one selected album. With zero or several selected,
                // the click is still consumed but nothing happens.
                if (getSelectedItems().size() == 1) {
                    presenter.onShareClicked(getSelectedItems().get(0));
                }
                return true;
            case SIMULATE_HIMEDIA_TOKEN_EXPIRED:
                presenter.simulateHimediaTokenExpired();
                return true;
            default:
                // Any other item type is reported as not handled.
                return false;
        }
    }

    @Override
    public boolean onNavigateBackClicked() {
        // When the base class does not consume back, the container is told to leave the albums
        // view. Either way this returns true.
        if (!super.onNavigateBackClicked()) {
            // This local lookup shadows the field of the same name and finds the container by
            // type.
            AlbumsViewContainer albumsViewContainer = getContainer(AlbumsViewContainer.class);
            albumsViewContainer.onAlbumsViewNavigateBack();
        }
        return true;
    }

    @NonNull
    final CreateAlbumDialogWrapper createDialogForAlbumCreation(ParamAction<String> confirmAction, Action cancelAction) {
        return new CreateAlbumDialogWrapper(getContext(), confirmAction, cancelAction);
    }

    private EntityViewDisplayBundle createReadOnlyModeDisplayBundle() {
        return new EntityViewDisplayBundle(getContext().getString(R.string.albums_list_view_title),
                CABConfigurationStrategy.createAlbumDefaultConfigurationStrategy(), getItemsView().isSelectMode());
    }

    private EntityViewDisplayBundle createSelectModeDisplayBundle() {
        // Fills the album_selected format string with the number of selected items; for example, 3
        // selected albums put 3 into the string.
        return new EntityViewDisplayBundle(String.format(getContext().getResources().getString(R.string.album_selected),
                getItemsView().getSelectedItems().size()),
                CABConfigurationStrategy.createAlbumSelectModeConfigurationStrategy(getSelectedItems()), getItemsView().isSelectMode());
    }

    @Override
    public void receiveResultTakePhotoFromCamera(Uri resultData) {
        // Camera result from the container, passed unchanged to the presenter.
        presenter.onTakePhotoFromCamera(resultData);
    }

    @Override
    public void receiveResultPickFilesForUpload(List<Uri> resultUris) {
        // Picked file URIs from the container, passed unchanged to the presenter.
        presenter.onImageToUploadSelected(resultUris);
    }

    @Override
    public String getDisplayTitle() {
        // The title is derived from this view's navigation token.
        return new GalleryViewNavigationViewTitleFactory(getContext()).create(getToken());
    }
}
