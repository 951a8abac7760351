/*
 * Drives the picture viewer for album images: it builds thumbnail URLs for the shown image,
 * handles the toolbar's delete, download and info items, and runs the download-to-directory flow
 * through GalleryPicturesModel. Downloading first checks for an existing target, asks whether to
 * overwrite it, deletes it and re-enters the same flow. When the model reports that permission is
 * missing, the presenter requests storage permission and retries. The model listener is attached
 * only between onStart and onStop, and each action works on the image the view currently shows.
 */
package com.belnonex.hidrive.mvp.pictureviewer;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.google.inject.Inject;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.actions.interaction_flow.DownloadAlbumImagesAction;
import com.belnonex.hidrive.actions.message.ShowOpenSettingsForPermissionMessageAction;
import com.belnonex.hidrive.activity.pictureviewer.SwipeDirection;
import com.belnonex.hidrive.api.himedia.bll.delete.images.DeleteImagesGatewayFactory;
import com.belnonex.hidrive.bll.FileSourceMode;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;
import com.belnonex.hidrive.core.db.dal.IGalleryImage;
import com.belnonex.hidrive.core.dexter.BasePermissionListener;
import com.belnonex.hidrive.core.dexter.PermissionsController;
import com.belnonex.hidrive.core.manager.interfaces.ThumbnailCacheManager;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.views.contextbar.ToolbarItemClickListener;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.db.dal.GalleryImage;
import com.belnonex.hidrive.dialogs.stylized.overwrite_file_dialog.OverwriteFileDialogClickListener;
import com.belnonex.hidrive.dialogs.wrappers.DeleteAlbumImagesDialogWrapper;
import com.belnonex.hidrive.dialogs.wrappers.OverwriteFileDialogWrapper;
import com.belnonex.hidrive.himedia.auth.HimediaAuthParams;
import com.belnonex.hidrive.manager.AlbumThumbnailCacheManager;
import com.belnonex.hidrive.tracking.picture_previewer_presenter.PictureViewerEventTracker;
import com.belnonex.hidrive.tracking.picture_previewer_presenter.PictureViewerEventTrackerFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class GalleryPicturesViewerPresenter extends PicturePreviewerPresenter {

    @Inject
    @AlbumThumbnailCacheManager
    private ThumbnailCacheManager<IGalleryImage> albumThumbnailCacheManager;

    @Inject
    private MessageBuilderFactory messageBuilderFactory;

    @Inject
    private HimediaAuthParams himediaAuthParams;

    @Inject
    private DeleteImagesGatewayFactory deleteImagesGatewayFactory;

    @Inject
    private PictureViewerEventTrackerFactory pictureViewerEventTrackerFactory;

    private final GalleryPicturesModel model;

    private PictureViewerEventTracker eventTracker;

    /**
     * Turns a model failure into a message on the view.
     */
    private final GalleryPicturesModel.Listener modelListener = new GalleryPicturesModel.Listener() {
        @Override
        public void onDownloadImagesToDirectoryFail() {
            getView().showMessage(getActivity().getString(R.string.album_images_downloading_error));
        }
    };

    /**
     * Creates a model per presenter, with the activity as context, and a tracker for the given
     * source mode. The view and pictureViewerEventTrackerFactory are used here, so both must be
     * set by the time the base constructor returns.
     */
    public GalleryPicturesViewerPresenter(Activity activity, FileSourceMode sourceMode) {
        super(activity);
        getView().lockExifInfoPanel();
        model = new GalleryPicturesModelImpl(activity);
        eventTracker = pictureViewerEventTrackerFactory.create(sourceMode);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Attached on start and detached on stop, so a job that fails while the screen is stopped
        // reports to the no-op listener instead of a stopped view.
        model.setListener(modelListener);
    }

    @Override
    public void onStop() {
        model.setListener(null);

        super.onStop();
    }

    @Override
    protected String getCurrentImageUrl(SwipeDirection swipeDirection) {
        // The URL is built from the current image whatever the swipe direction.
        return new FormUrl(getCurrentFile()).getUrl();
    }

    @Override
    protected Uri getCurrentImageUri() {
        return Uri.EMPTY;
    }

    private void onDeleteImageConfirmed() {
        // The progress dialog stays up until the result arrives. Every path except closing the
        // screen hides it again.
        getView().showProgressDialog();
        final GalleryImage currentGalleryImage = getCurrentFile();
        // The gateway call runs on the IO scheduler, and its result is handled on the main thread,
        // where the view can be updated.
        deleteImagesGatewayFactory
                .create(Collections.singletonList(currentGalleryImage.getId()))
                .execute()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            // A missing result and a success count of zero both show the same
                            // delete error.
                            if (result.getResult() != null) {
                                if (result.getResult().getSuccessCount() == 0) {
                                    messageBuilderFactory.create().setText(getActivity().getString(R.string.error_during_delete_image)).build(getActivity()).show();
                                    getView().hideProgressDialog();
                                } else {
                                    // Sets the inherited flag, then drops the cached thumbnail so
                                    // it is not shown again.
                                    oneOrSomeFilesDeleted = true;
                                    albumThumbnailCacheManager.removeThumbnail(currentGalleryImage);
                                    // Deleting the only image closes the viewer instead of leaving
                                    // an empty list.
                                    if (filesForPreview.size() == 1) {
                                        getView().closeScreen();
                                        return;
                                    }
                                    // The index is taken before removal and moved back by one so
                                    // the previous image is shown. For example, deleting index 3
                                    // of 5 shows index 2. Deleting index 0 gives -1, which is
                                    // clamped to 0, the former second image.
                                    int newPosition = filesForPreview.indexOf(currentGalleryImage) - 1;
                                    if (newPosition == -1) {
                                        newPosition = 0;
                                    }
                                    filesForPreview.remove(currentGalleryImage);
                                    populateStartImage(newPosition);
                                    getView().hideProgressDialog();
                                }
                            } else {
                                messageBuilderFactory.create().setText(getActivity().getString(R.string.error_during_delete_image)).build(getActivity()).show();
                                getView().hideProgressDialog();
                            }
                        }
                );
    }

    @Override
    protected String getCurrentImageTitle() {
        return "";
    }

    @Override
    public void onMetainfoButtonClick() {
    }

    @Override
    public ToolbarItemClickListener getPictureViewerToolbarClickHandler() {
        return new PictureViewerToolbarClickHandler();
    }

    private GalleryImage getCurrentFile() {
        // Returns null when the view shows nothing or shows an item that is not a GalleryImage.
        final IGalleryInfo currentFileInfo = getView().getCurrentFile();
        if (currentFileInfo != null && currentFileInfo instanceof GalleryImage) {
            return (GalleryImage)currentFileInfo;
        }

        return null;
    }

    private class PictureViewerToolbarClickHandler implements ToolbarItemClickListener {

        @Override
        public boolean onToolbarItemClick(ToolbarItem toolbarItem) {

            // Returns true for the three handled item types and false for any other.
            switch (toolbarItem.getType()) {

                case DELETE:
                    GalleryPicturesViewerPresenter.this.delete();
                    return true;
                case DOWNLOAD:
                    GalleryPicturesViewerPresenter.this.onDownloadClick();
                    return true;
                case PICTURE_INFO:
                    GalleryPicturesViewerPresenter.this.onMetainfoButtonClick();
                    return true;
            }

            return false;
        }
    }

    private void delete() {
        // The confirm callback records the event before starting the deletion. Cancel only records
        // its event.
        new DeleteAlbumImagesDialogWrapper(
            getActivity(),
            Collections.singletonList(getCurrentFile()),
            () -> { eventTracker.trackDeleteConfirmed(); onDeleteImageConfirmed(); },
            () -> eventTracker.trackDeleteCanceled()).show();
    }

    private void onDownloadClick() {
        // Wraps the current image in a single-element list, the form every download path in this
        // presenter uses.
        new DownloadAlbumImagesAction(getActivity(), Collections.singletonList(getCurrentFile()),
                8001,
                8002).execute();
    }

    /**
     * The job goes straight to the File destination.
     */
    public void onApplicationDownloadFolderSelected(File downloadDestination) {
        // Goes straight to the model, with no existence check and no overwrite dialog.
        model.downloadFile(Collections.singletonList(getCurrentFile()), downloadDestination);
    }

    @Override
    public void onSystemDownloadFolderSelected(DocumentFile downloadDestination) {
        // The base handling runs first, then the current image enters the existence-check flow.
        super.onSystemDownloadFolderSelected(downloadDestination);

        downloadImagesToDirectory(downloadDestination, Collections.singletonList(getCurrentFile()));
    }

    /**
     * Entry point of the retry loop. If the target already exists, the overwrite dialog is shown.
     * Otherwise the model queues the download and calls back for permission when it is missing.
     * The success action passed to the model is empty.
     */
    private void downloadImagesToDirectory(DocumentFile file, List<GalleryImage> images){
        model.isFileForDownloadingExists(file, images, (File fileForDownload) -> {
                    showOverrideFileView(file, fileForDownload);
                },
                () -> {
                    model.downloadImagesToDirectory(file, images, directory -> {
                        askPermissionsForDownloadingToDirectory(file);
                    }, () -> {

                    });
                });
    }

    private void askPermissionsForDownloadingToDirectory(DocumentFile file) {
        // Requests WRITE_EXTERNAL_STORAGE. On grant, the whole flow restarts for the image
        // currently shown, so the existence check runs again. On denial, the user is pointed to
        // the settings.
        PermissionsController.checkPermissionWithListener(getActivity(), new BasePermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                super.onPermissionGranted(response);
                downloadImagesToDirectory(file, Collections.singletonList(getCurrentFile()));
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                super.onPermissionDenied(response);
                new ShowOpenSettingsForPermissionMessageAction(GalleryPicturesViewerPresenter.this.getActivity()).execute();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void showOverrideFileView(DocumentFile file, File fileForSave) {
        // Skips the dialog when the activity is finishing or destroyed, since a dialog can't be
        // shown on it then. Cancelling does nothing.
        if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
            new OverwriteFileDialogWrapper(getActivity(), fileForSave.getName(), new OverwriteFileDialogClickListener() {
                @Override
                public void onOverwriteClicked() {
                    onConfirmOverrideFile(file, Collections.singletonList(getCurrentFile()));
                }

                @Override
                public void onCancelClicked() {

                }
            }).show();
        }
    }

    private void onConfirmOverrideFile(DocumentFile file, List<GalleryImage> images) {
        // Deletes the existing target and reruns the flow. Because the target is now gone, the
        // existence check takes the download branch. A missing or undeletable file shows the
        // download error.
        model.deleteFile(file, images, () -> {
            downloadImagesToDirectory(file, images);
        }, () -> {
            showDownloadAlbumImagesError();
        });
    }

    private void showDownloadAlbumImagesError() {
        getView().showMessage(getActivity().getString(R.string.album_images_downloading_error));
    }

    class FormUrl {

        private final GalleryImage info;

        FormUrl(GalleryImage info) {
            this.info = info;
        }

        public String getUrl() {
            // Locale.ENGLISH keeps the formatted URL independent of the device locale. The
            // thumbnail is always requested at 1440 by 2048.
            return String.format(Locale.ENGLISH, "%s/image/thumbnail?imageID=%s&width=1440&height=2048", himediaAuthParams.getApiUrl(), info.getId());
        }
    }
}
