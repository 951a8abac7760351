/*
 * Mediates between the album image screen and its model. User actions from the view become model
 * calls. Results come back either through the single modelListener, which is registered in onStart
 * and cleared in onStop, or through callbacks created per call. Long operations pair showProgress
 * with hideProgress on both outcomes. Downloading to a DocumentFile directory runs a chain: check
 * for a clashing file, offer to overwrite it, request permission if needed, and retry the same
 * chain after an overwrite or a permission grant.
 */
package com.belnonex.hidrive.views.entity_view.screen.album_image;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;

import com.belnonex.hidrive.core.db.dal.IGalleryImage;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.db.dal.GalleryImage;
import com.belnonex.hidrive.views.entity_view.screen.album_image.null_object.NullAlbumImagesView;

import java.io.File;
import java.util.List;

public class AlbumImagesPresenter implements AlbumImages.Presenter {

    @NonNull
    private AlbumImages.Model model;
    /**
     * Starts as the null object, and setView maps null back to it, so view is never null and calls
     * made with no screen attached do nothing.
     */
    private AlbumImages.View view = NullAlbumImagesView.INSTANCE;

    /**
     * One listener instance lasts for the presenter's life, so the model is given the same object
     * on every onStart.
     */
    private final AlbumImages.Model.Listener modelListener = new AlbumImages.Model.Listener() {

        // State updates are ignored here; the presenter reads getState only on demand.
        @Override
        public void onUpdate(AlbumImages.Model.State state) {

        }

        @Override
        public void onBeginAddImageToAlbum() {
            AlbumImagesPresenter.this.view.showProgress();
        }

        @Override
        public void onAddImageToAlbumSuccess() {
            AlbumImagesPresenter.this.view.hideProgress();
            AlbumImagesPresenter.this.view.refresh();
        }

        @Override
        public void onAddImageToAlbumFail(String reason) {
            AlbumImagesPresenter.this.view.hideProgress();
            AlbumImagesPresenter.this.view.showError(reason);
        }

        @Override
        public void onBeginDeleteAlbum() {
            AlbumImagesPresenter.this.view.showProgress();
        }

        @Override
        public void onDeleteAlbumSuccess(Album deletedAlbum) {
            AlbumImagesPresenter.this.view.hideProgress();
            AlbumImagesPresenter.this.view.closeViewWithDeletedAlbum(deletedAlbum);
        }

        @Override
        public void onDeleteAlbumFail() {
            AlbumImagesPresenter.this.view.hideProgress();
            AlbumImagesPresenter.this.view.showDeleteAlbumError();
        }

        @Override
        public void onBeginDeleteAlbumImages() {
            AlbumImagesPresenter.this.view.showProgress();
        }

        // After deletion, progress is hidden, the view leaves select mode and then reloads, in
        // that order.
        @Override
        public void onDeleteAlbumImagesSuccess() {
            AlbumImagesPresenter.this.view.hideProgress();
            AlbumImagesPresenter.this.view.closeSelectMode();
            AlbumImagesPresenter.this.view.refresh();
        }

        @Override
        public void onDeleteAlbumImagesFail() {
            AlbumImagesPresenter.this.view.hideProgress();
            AlbumImagesPresenter.this.view.showDeleteAlbumImagesError();
        }

        // Only the error is shown, because the download chain in this class never calls
        // showProgress, so there is no progress to hide.
        @Override
        public void onDownloadImagesToDirectoryFail() {
            AlbumImagesPresenter.this.view.showDownloadAlbumImagesError();
        }
    };

    public AlbumImagesPresenter(@NonNull AlbumImages.Model model) {
        this.model = model;
    }

    @Override
    public void setView(AlbumImages.View view) {
        this.view = view == null ? NullAlbumImagesView.INSTANCE : view;
    }

    @Override
    public void onStart() {
        // The listener is set before start so that events raised while starting reach the
        // presenter.
        model.setListener(modelListener);
        model.start();
    }

    @Override
    public void onStop() {
        // The model is stopped before its listener is cleared, so it is not left running after
        // being handed a null listener.
        model.stop();
        model.setListener(null);
    }

    @Override
    public void onTakePhotoClicked() {
        view.showTakePhotoView();
    }

    @Override
    public void onTakePhotoFromCamera(Uri imageUri) {
        model.addImageToAlbum(imageUri);
    }

    @Override
    public void onDeleteAlbumClicked() {
        // Passes the album held in the model's current state to the confirm dialog.
        view.showDeleteAlbumDialog(model.getState().album);
    }

    @Override
    public void onConfirmDeleteAlbum() {
        model.deleteAlbum();
    }

    /**
     * Cancelling needs no model call, because nothing was started when the dialog was shown.
     */
    @Override
    public void onCancelDeleteAlbum() {
    }

    @Override
    public void onUploadPhotoToAlbumClicked() {
        view.showUploadMenu();
    }

    @Override
    public void onImageToUploadSelected(Uri pickedImage) {
        model.addImageToAlbum(pickedImage);
    }

    @Override
    public void onShareAlbumClicked() {
        // These callbacks read AlbumImagesPresenter.this.view when they run, not when they are
        // created, so a view swapped in by setView in the meantime gets the result.
        model.createLinkForAlbum(new Action() {
                                     @Override
                                     public void execute() {
                                         AlbumImagesPresenter.this.view.showProgress();
                                     }
                                 },

                                 new ParamAction<Album>() {
                                     @Override
                                     public void execute(Album album) {
                                         AlbumImagesPresenter.this.view.hideProgress();
                                         AlbumImagesPresenter.this.view.showShareAlbumView(album);
                                     }
                                 },

                                 new Action() {
                                     @Override
                                     public void execute() {
                                         AlbumImagesPresenter.this.view.hideProgress();
                                         AlbumImagesPresenter.this.view
                                                 .showCreateLinkForAlbumError();
                                     }
                                 }
        );
    }

    @Override
    public void onDeleteImagesClicked(List<GalleryImage> imagesToDelete) {
        view.showDeleteAlbumImagesDialog(imagesToDelete);
    }

    @Override
    public void onConfirmDeleteAlbumImages(List<GalleryImage> imagesToDelete) {
        model.deleteAlbumImages(imagesToDelete);
    }

    @Override
    public void onCancelDeleteAlbumImages() {
    }

    @Override
    public void onAlbumImageClicked(GalleryImage clickedImage) {
        // The raw List cast hands the album's images to the view as List<GalleryImage>, with the
        // clicked image as the selected one.
        view.showAlbumImages((List) model.getState().album.getImages(), clickedImage);
    }

    @Override
    public void onDownloadAlbumImagesClicked(List<GalleryImage> images) {
        // An empty selection shows the download error instead of the folder picker.
        if (!images.isEmpty()) {
            view.showSelectPlaceViewToDownloadAlbumImages(images);
        } else {
            view.showDownloadAlbumImagesError();
        }
    }

    @Override
    public void onSystemDownloadFolderSelected(final DocumentFile directory,
                                               final List<GalleryImage> images) {
        // A fresh choice of folder and a granted permission both restart the same
        // check-then-download chain.
        downloadImagesToDirectory(directory, images);
    }

    @Override
    public void onPermissionsForDownloadingToDirectoryGranted(final DocumentFile directory,
                                                              final List<GalleryImage> images) {
        downloadImagesToDirectory(directory, images);
    }

    @Override
    public void onConfirmOverrideFile(final DocumentFile directory,
                                      final List<GalleryImage> images) {
        // The existing file is deleted first. On confirm, the whole chain runs again from the
        // existence check; on cancel, the download error is shown.
        model.deleteFile(directory, images, new Action() {
            @Override
            public void execute() {
                downloadImagesToDirectory(directory, images);
            }
        }, new Action() {
            @Override
            public void execute() {
                view.showDownloadAlbumImagesError();
            }
        });
    }

    @Override
    public void onApplicationDownloadFolderSelected(File folder,
                                                    List<IGalleryImage> images) {
        // A File target skips the existence check, the overwrite prompt and the permission step
        // used for DocumentFile directories.
        model.downloadFile(images, folder);
    }

    /**
     * Example: with a clash, the view shows the overwrite prompt and nothing downloads until
     * onConfirmOverrideFile. Without a clash, the model downloads; a permission request makes the
     * view ask for access to the original directory, while the second callback closes select mode.
     */
    private void downloadImagesToDirectory(final DocumentFile directory,
                                           final List<GalleryImage> images) {
        model.isFileForDownloadingExists(directory, images, new ParamAction<File>() {
            @Override
            public void execute(File filePath) {
                view.showOverrideFileView(directory, filePath);
            }
        }, new Action() {
            @Override
            public void execute() {
                model.downloadImagesToDirectory(directory, images,
                                                new ParamAction<DocumentFile>() {
                                                    @Override
                                                    public void execute(DocumentFile file) {
                                                        // The DocumentFile passed in by the model is not
                                                        // used; permission is requested for the directory
                                                        // the user chose.
                                                        view.askPermissionsForDownloadingToDirectory(
                                                                directory);
                                                    }
                                                }, new Action() {
                                                    @Override
                                                    public void execute() {
                                                        view.closeSelectMode();
                                                    }
                                                });
            }
        });
    }
}
