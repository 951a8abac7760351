/*
 * Groups the three contracts of the albums screen: a model that does the album work, a presenter
 * that turns user actions into model calls, and a view that the presenter drives. Create, load and
 * share-link requests take their own start, success and error callbacks on each call. Delete and
 * add-images report only through the single Model.Listener registered with setListener.
 */
package com.belnonex.hidrive.views.entity_view.screen.album;

import android.net.Uri;

import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.db.dal.Album;

import java.util.List;

public interface Albums {

    /**
     * Callback-taking methods get a fresh onStart, onSuccess and onError set per call, while
     * deleteAlbums and addImagesToAlbum take none and report their progress through the Listener.
     */
    interface Model {

        void deleteAlbums(List<Album> albums);

        void createAlbum(String name, Action onStart, ParamAction<Album> onSuccess, Action onError);

        void loadAlbums(Action onStart, ParamAction<List<Album>> onSuccess, Action onError);

        void addImagesToAlbum(List<Uri> uri, Album album);

        void createLinkForAlbum(Album album, Action onStart, ParamAction<Album> onSuccess, Action onError);

        /**
         * Passing null detaches the current listener; the presenter does this in onStop.
         */
        void setListener(Albums.Model.Listener listener);

        /**
         * Begin, success and fail events for the delete and add-image work. Only the add-image
         * failure carries a message, which the presenter shows as-is.
         */
        interface Listener {

            void onBeginDeleteAlbum();

            void onDeleteAlbumSuccess();

            void onDeleteAlbumFail();

            void onBeginAddImageToAlbum();

            void onAddImageToAlbumSuccess();

            void onAddImageToAlbumFail(String message);
        }
    }

    interface Presenter {

        void setView(View view);

        void onStart();

        void onStop();

        void onDeleteClicked(List<Album> albums);

        void onConfirmDeleteAlbums(List<Album> albums);

        void onCancelDeleteAlbums();

        void onCreateAlbumClicked();

        void onConfirmCreateAlbum(String name);

        void onCancelCreateAlbum();

        /**
         * Creates an album named name, then adds the uris to it once creation succeeds.
         */
        void onConfirmCreateAlbumForAddingImage(List<Uri> uriList, String name);

        void onCancelCreateAlbumForAddingImage();

        void onTakePhotoClicked();

        void onUploadClicked();

        void onImageToUploadSelected(List<Uri> uri);

        void onTakePhotoFromCamera(Uri uri);

        void onAddImageToAlbumClicked(List<Uri> uri, Album album);

        void onCreateAlbumForAddingImageClicked(List<Uri> uri);

        void onShareClicked(Album album);

        void simulateHimediaTokenExpired();
    }

    /**
     * showMessage has two overloads: a string resource id for fixed texts and a raw string for
     * messages that come from the model.
     */
    interface View {
        void refresh();

        void showProgress();

        void hideProgress();

        void showMessage(int resId);

        void showMessage(String message);

        void showDeleteAlbumsDialog(List<Album> albums);

        void closeSelectMode();

        void showCreateAlbumView();

        void showTakePhotoView();

        void showUploadMenu();

        /**
         * Lets the user pick one of albums as the target for fileUri.
         */
        void showImportImageToAlbumView(List<Uri> fileUri, List<Album> albums);

        void showCreateAlbumForAddingImage(List<Uri> fileUri);

        void showShareAlbumView(Album album);
    }
}
