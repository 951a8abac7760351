/*
 * A do-nothing implementation of AlbumImages.View in which every method it overrides has an empty
 * body and keeps no state. Code holding it can call any view method, such as progress, errors,
 * dialogs, navigation or rendering, and nothing happens. The private constructor means the shared
 * INSTANCE is the only object of this class.
 */
package com.belnonex.hidrive.views.entity_view.screen.album_image.null_object;

import androidx.documentfile.provider.DocumentFile;

import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.db.dal.GalleryImage;
import com.belnonex.hidrive.views.entity_view.screen.album_image.AlbumImages;

import java.io.File;
import java.util.List;

public class NullAlbumImagesView implements AlbumImages.View {
    /**
     * This single shared object can be handed to any number of callers at once, since it has no
     * fields to change.
     */
    public static final NullAlbumImagesView INSTANCE = new NullAlbumImagesView();

    /**
     * Private so that INSTANCE stays the only instance.
     */
    private NullAlbumImagesView() {
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(String errorMessage) {

    }

    @Override
    public void showUploadMenu() {

    }

    @Override
    public void showDeleteAlbumImagesDialog(final List<GalleryImage> selection) {

    }

    @Override
    public void showDeleteAlbumImagesError() {

    }

    /**
     * Ignores both the destination and the local file, so no override prompt appears.
     */
    @Override
    public void showOverrideFileView(DocumentFile destination, File locallyPath) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void showDownloadAlbumImagesError() {

    }

    @Override
    public void showTakePhotoView() {

    }

    @Override
    public void showShareAlbumView(Album album) {

    }

    @Override
    public void closeViewWithDeletedAlbum(Album deletedAlbum) {

    }

    @Override
    public void closeSelectMode() {

    }

    @Override
    public void showSelectPlaceViewToDownloadAlbumImages(List<GalleryImage> selectedImages) {

    }

    /**
     * Discards the items and the preview image, so nothing is rendered.
     */
    @Override
    public void showAlbumImages(List<GalleryImage> items, GalleryImage previewImage) {

    }

    @Override
    public void showDeleteAlbumDialog(Album album) {

    }

    @Override
    public void showDeleteAlbumError() {

    }

    @Override
    public void showCreateLinkForAlbumError() {

    }

    /**
     * Drops the request, so nothing asks for access to the directory.
     */
    @Override
    public void askPermissionsForDownloadingToDirectory(DocumentFile directory) {

    }
}
