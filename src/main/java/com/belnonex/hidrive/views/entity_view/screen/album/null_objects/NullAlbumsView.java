/*
 * Stands in for Albums.View when no real screen is attached. Every method has an empty body, so a
 * caller holding this object can invoke any view operation without a null check, and nothing
 * happens.
 */
package com.belnonex.hidrive.views.entity_view.screen.album.null_objects;

import android.net.Uri;

import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.views.entity_view.screen.album.Albums;

import java.util.List;

/**
 * Has no fields, so any number of callers can hold the same instance without sharing any state.
 */
public class NullAlbumsView implements Albums.View {
    @Override
    public void showProgress() {

    }

    @Override
    public void showMessage(String messageToShow) {

    }

    @Override
    public void showMessage(int messageId) {

    }

    @Override
    public void showCreateAlbumView() {

    }

    @Override
    public void showDeleteAlbumsDialog(List<Album> albumsToDelete) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void closeSelectMode() {

    }

    @Override
    public void showShareAlbumView(Album album) {

    }

    @Override
    public void showCreateAlbumForAddingImage(List<Uri> albumImages) {

    }

    @Override
    public void showTakePhotoView() {

    }

    @Override
    public void showImportImageToAlbumView(List<Uri> images, List<Album> fileLinks) {

    }

    @Override
    public void showUploadMenu() {

    }
}
