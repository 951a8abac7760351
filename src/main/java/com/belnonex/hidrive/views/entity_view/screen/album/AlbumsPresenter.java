/*
 * Drives the albums screen: user actions arrive through the Albums.Presenter methods, become
 * Albums.Model calls, and the results come back as view updates. Create, load and share requests
 * pass inline callbacks that show progress on start and hide it on success or error. Delete and
 * add-image results instead arrive through modelListener, which is registered only between onStart
 * and onStop. The view starts as a NullAlbumsView placeholder until setView replaces it.
 */
package com.belnonex.hidrive.views.entity_view.screen.album;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.annotations.HiMedia;
import com.belnonex.hidrive.api.oauth.OAuthRefreshTokenManager;
import com.belnonex.hidrive.api.oauth.refresh_token.Token;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.views.entity_view.screen.album.null_objects.NullAlbumsView;

import java.util.Collections;
import java.util.List;

import roboguice.RoboGuice;

public class AlbumsPresenter implements Albums.Presenter {

    /**
     * Injected through RoboGuice in the constructor; used only by simulateHimediaTokenExpired.
     */
    @Inject
    @HiMedia
    private OAuthRefreshTokenManager<Token> himediaRefreshTokenManager;

    private final Albums.Model model;

    /**
     * Starts as a NullAlbumsView, so callbacks that arrive before setView still have a non-null
     * target.
     */
    private Albums.View view = new NullAlbumsView();

    /**
     * One instance serves every delete and add-image call. Each begin event shows progress, and
     * each end event hides it before the success or failure handling.
     */
    private final Albums.Model.Listener modelListener = new Albums.Model.Listener() {

        @Override
        public void onBeginDeleteAlbum() {
            view.showProgress();
        }

        @Override
        public void onDeleteAlbumSuccess() {
            view.hideProgress();
            // Select mode is closed only on success, so after a failed delete the selection stays
            // as it was.
            view.closeSelectMode();
            view.refresh();
        }

        @Override
        public void onDeleteAlbumFail() {
            view.hideProgress();
            view.showMessage(R.string.album_delete_error);
        }

        @Override
        public void onBeginAddImageToAlbum() {
            view.showProgress();
        }

        @Override
        public void onAddImageToAlbumSuccess() {
            view.hideProgress();
            view.refresh();
        }

        @Override
        public void onAddImageToAlbumFail(String message) {
            view.hideProgress();
            view.showMessage(message);
        }
    };

    public AlbumsPresenter(@NonNull Albums.Model model, Context context) {
        // Injection uses the application context's injector; the given context is not kept after
        // construction.
        RoboGuice.getInjector(context.getApplicationContext()).injectMembersWithoutViews(this);
        this.model = model;
    }

    @Override
    public void setView(@NonNull Albums.View view) {
        this.view = view;
    }

    @Override
    public void onStart() {
        model.setListener(modelListener);
    }

    @Override
    public void onStop() {
        // After this, modelListener is no longer registered, so delete and add-image results are
        // handled here only while the presenter is started.
        model.setListener(null);
    }

    @Override
    public void onDeleteClicked(List<Album> albums) {
        // Deletion waits for the user's answer to the dialog; model.deleteAlbums runs only from
        // onConfirmDeleteAlbums.
        view.showDeleteAlbumsDialog(albums);
    }

    @Override
    public void onCancelDeleteAlbums() {
        //no actions here
    }

    @Override
    public void onConfirmDeleteAlbums(List<Album> albums) {
        model.deleteAlbums(albums);
    }

    @Override
    public void onCreateAlbumClicked() {
        view.showCreateAlbumView();
    }

    @Override
    public void onConfirmCreateAlbum(String name) {
        // On success the list is refreshed; the created album itself is not used.
        model.createAlbum(name,
                actionStartAsyncOperation(),
                new ParamAction<Album>() {
                    @Override
                    public void execute(Album album) {
                        view.hideProgress();
                        view.refresh();
                    }
                },
                actionCreateAlbumError()
        );
    }

    @Override
    public void onCancelCreateAlbum() {
        //no actions here
    }

    @Override
    public void onCancelCreateAlbumForAddingImage() {
        //no actions here

    }

    @Override
    public void onTakePhotoClicked() {
        view.showTakePhotoView();
    }

    @Override
    public void onUploadClicked() {
        view.showUploadMenu();
    }

    @Override
    public void onImageToUploadSelected(final List<Uri> imagesUri) {
        // Picked images and camera photos both go through importImageToAlbum, which first loads
        // the albums so the user can choose a target.
        importImageToAlbum(imagesUri);
    }

    @Override
    public void simulateHimediaTokenExpired() {
        // Revokes the token held by himediaRefreshTokenManager, then tells the user with a fixed
        // message.
        himediaRefreshTokenManager.revoke();
        view.showMessage(R.string.himedia_token_invalidated);
    }

    @Override
    public void onTakePhotoFromCamera(final Uri imageUri) {
        // Wraps the single camera image in a one-element list so it can reuse the multi-image
        // path.
        importImageToAlbum(Collections.singletonList(imageUri));
    }

    private void importImageToAlbum(final List<Uri> imageUri) {
        model.loadAlbums(
                actionStartAsyncOperation(),
                new ParamAction<List<Album>>() {
                    @Override
                    public void execute(List<Album> albums) {
                        view.hideProgress();
                        // imageUri is captured from the outer call and passed on together with the
                        // loaded album list.
                        view.showImportImageToAlbumView(imageUri, albums);
                    }
                },
                new Action() {
                    @Override
                    public void execute() {
                        view.hideProgress();
                        view.showMessage(R.string.album_loading_error);
                    }
                });
    }

    @Override
    public void onAddImageToAlbumClicked(List<Uri> fileUri, Album album) {
        // Progress and the result of this call come through modelListener, not through inline
        // callbacks.
        model.addImagesToAlbum(fileUri, album);
    }

    @Override
    public void onCreateAlbumForAddingImageClicked(List<Uri> fileUri) {
        view.showCreateAlbumForAddingImage(fileUri);
    }

    @Override
    public void onConfirmCreateAlbumForAddingImage(final List<Uri> imageUri, String name) {
        // Works in two steps: the album is created first, and only its success callback starts
        // addImagesToAlbum with the new album. If creation fails, no images are added and the
        // creation error is shown.
        model.createAlbum(name,
                actionStartAsyncOperation(),
                new ParamAction<Album>() {
                    @Override
                    public void execute(Album album) {
                        // Progress is hidden here. The add step then reports through
                        // modelListener, whose onBeginAddImageToAlbum shows progress again.
                        view.hideProgress();
                        model.addImagesToAlbum(imageUri, album);
                    }
                },
                actionCreateAlbumError()
        );
    }

    @Override
    public void onShareClicked(Album album) {
        // The success callback's album parameter shadows the method argument, so the share view
        // shows the Album the model returns.
        model.createLinkForAlbum(album, actionStartAsyncOperation(), new ParamAction<Album>() {
            @Override
            public void execute(Album album) {
                view.hideProgress();
                view.showShareAlbumView(album);
            }
        }, new Action() {
            @Override
            public void execute() {
                view.hideProgress();
                view.showMessage(R.string.album_link_creation_error);
            }
        });
    }

    /**
     * Builds a new action for each request; it only shows progress, and each matching success or
     * error callback hides it again.
     */
    @NonNull
    private Action actionStartAsyncOperation() {
        return new Action() {
            @Override
            public void execute() {
                view.showProgress();
            }
        };
    }

    /**
     * Shared by both create-album paths; it hides progress before showing the creation error.
     */
    @NonNull
    private Action actionCreateAlbumError() {
        return new Action() {
            @Override
            public void execute() {
                view.hideProgress();
                view.showMessage(R.string.album_creation_error);
            }
        };
    }
}
