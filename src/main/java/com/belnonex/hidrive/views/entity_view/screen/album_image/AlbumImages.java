/*
 * Declares the three-part contract for the album image screen. The presenter receives user
 * actions, calls the model, and turns the model's results into view calls. The model reports
 * either through its registered Listener or through callbacks passed into a single call.
 * Model.State carries the album the screen shows, and the presenter reads that album when the user
 * asks to delete the album or opens an image.
 */
package com.belnonex.hidrive.views.entity_view.screen.album_image;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.belnonex.hidrive.core.db.dal.IGalleryImage;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.db.dal.GalleryImage;

import java.io.File;
import java.util.List;

public interface AlbumImages {
    interface Model {
        /**
         * The presenter registers its listener before start and passes null here after stop.
         */
        void setListener(AlbumImages.Model.Listener albumModelListener);

        State getState();

        void addImageToAlbum(Uri uri);

        void deleteAlbum();

        /**
         * Reports through the three given callbacks rather than the Listener. The presenter shows
         * progress on begin, hides it on success or fail, and then shows either the share view
         * with the album or a link error.
         */
        void createLinkForAlbum(Action beginListener, ParamAction<Album> successListener,
                                Action failListener);

        void deleteAlbumImages(List<GalleryImage> imagesToDelete);

        /**
         * The presenter calls this after the user agrees to overwrite a file. On confirmListener
         * it restarts the download check, and on cancelListener it shows a download error.
         */
        void deleteFile(DocumentFile directory, List<GalleryImage> galleryImages,
                        Action confirmListener, Action cancelListener);

        /**
         * ifExistsListener receives the clashing file and leads to an overwrite prompt; after
         * ifDoesNotExistListener the presenter starts the download.
         */
        void isFileForDownloadingExists(DocumentFile directory, List<GalleryImage> images,
                                        ParamAction<File> ifExistsListener, Action ifDoesNotExistListener);

        /**
         * requestPermissionsAction receives a DocumentFile when access must be requested. The
         * presenter then asks the view for permission on the original directory and, once
         * permission is granted, runs the whole check again.
         */
        void downloadImagesToDirectory(DocumentFile directory,
                                       List<GalleryImage> images,
                                       ParamAction<DocumentFile> requestPermissionsAction,
                                       Action failedToCreateDirectoryListener);

        /**
         * Used for a plain File target, with no existence check or permission step before it.
         */
        void downloadFile(List<IGalleryImage> entityToDownload, File file);

        void start();

        void stop();


        /**
         * Immutable snapshot, because both fields are final.
         */
        class State {
            public final Album album;
            public final boolean updatingInProgress;

            public State(Album album, boolean updatingInProgress) {
                this.album = album;
                this.updatingInProgress = updatingInProgress;
            }
        }

        interface Listener {
            void onUpdate(State state);

            void onBeginAddImageToAlbum();

            void onAddImageToAlbumSuccess();

            void onAddImageToAlbumFail(String message);

            void onBeginDeleteAlbum();

            void onDeleteAlbumSuccess(Album deletedAlbum);

            void onDeleteAlbumFail();

            void onBeginDeleteAlbumImages();

            void onDeleteAlbumImagesSuccess();

            void onDeleteAlbumImagesFail();

            void onDownloadImagesToDirectoryFail();
        }
    }

    interface View {
        void showProgress();

        void hideProgress();

        void showError(String message);

        void showOverrideFileView(DocumentFile directory, File file);

        void showTakePhotoView();

        void showDeleteAlbumImagesDialog(List<GalleryImage> imagesToDelete);

        void showDeleteAlbumError();

        void closeViewWithDeletedAlbum(Album deletedAlbum);

        void showDeleteAlbumDialog(Album albumToDelete);

        void showShareAlbumView(Album album);

        void showCreateLinkForAlbumError();

        void refresh();

        void showAlbumImages(List<GalleryImage> gimagesList, GalleryImage selectedGalleryPicture);

        void showUploadMenu();

        void showDeleteAlbumImagesError();

        void showDownloadAlbumImagesError();

        void showSelectPlaceViewToDownloadAlbumImages(List<GalleryImage> galleryImages);

        void closeSelectMode();

        void askPermissionsForDownloadingToDirectory(DocumentFile directory);
    }

    interface Presenter {
        void setView(AlbumImages.View view);

        void onStart();

        void onStop();

        void onTakePhotoClicked();

        void onTakePhotoFromCamera(Uri imageUri);

        void onDeleteAlbumClicked();

        void onConfirmDeleteAlbum();

        void onCancelDeleteAlbum();

        void onUploadPhotoToAlbumClicked();

        void onImageToUploadSelected(Uri pickedImage);

        void onShareAlbumClicked();

        void onDeleteImagesClicked(List<GalleryImage> imagesToDelete);

        void onConfirmDeleteAlbumImages(List<GalleryImage> imagesToDelete);

        void onCancelDeleteAlbumImages();

        void onAlbumImageClicked(GalleryImage clickedImage);

        void onDownloadAlbumImagesClicked(List<GalleryImage> images);

        /**
         * The two download targets take different routes: a DocumentFile directory goes through
         * the existence and permission checks, while a File goes straight to Model.downloadFile.
         */
        void onSystemDownloadFolderSelected(DocumentFile directory, List<GalleryImage> images);
        void onApplicationDownloadFolderSelected(File file, List<IGalleryImage> images);

        void onPermissionsForDownloadingToDirectoryGranted(DocumentFile directory,
                                                           List<GalleryImage> images);

        void onConfirmOverrideFile(DocumentFile directory,
                                   List<GalleryImage> images);
    }
}
