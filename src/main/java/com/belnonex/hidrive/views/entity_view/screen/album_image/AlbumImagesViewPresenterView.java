/*
 * Implements the presenter's view interface by forwarding each call to the wrapped
 * AlbumImagesView, its container, its hosting activity or a dialog. Dialog and permission
 * callbacks report the user's choice back to that view's presenter, and the delete dialogs also
 * report it to the event tracker. Download requests start DownloadAlbumImagesAction with request
 * codes 3001 and 3002, and the picked folder returns through AlbumImagesView's activity-result
 * listener. The permission and overwrite steps read the view's current selection again, not a list
 * kept from when the download began.
 */
package com.belnonex.hidrive.views.entity_view.screen.album_image;

import androidx.documentfile.provider.DocumentFile;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.actions.interaction_flow.DownloadAlbumImagesAction;
import com.belnonex.hidrive.actions.message.ShowOpenSettingsForPermissionMessageAction;
import com.belnonex.hidrive.actions.permission.AskPermissionsToWriteExternalStorageAction;
import com.belnonex.hidrive.activity.pictureviewer.PicturesViewerActivity;
import com.belnonex.hidrive.base.BlockableActivity;
import com.belnonex.hidrive.bll.FileSourceMode;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.db.dal.GalleryImage;
import com.belnonex.hidrive.dialogs.stylized.overwrite_file_dialog.OverwriteFileDialogClickListener;
import com.belnonex.hidrive.dialogs.wrappers.DeleteAlbumImagesDialogWrapper;
import com.belnonex.hidrive.dialogs.wrappers.DeleteAlbumsDialogWrapper;
import com.belnonex.hidrive.dialogs.wrappers.OverwriteFileDialogWrapper;
import com.belnonex.hidrive.views.share.album.ShareAlbumBottomSheetWrapper;
import com.belnonex.hidrive.views.share.album.mvp.ShareAlbumModel;

import java.io.File;
import java.util.Collections;
import java.util.List;

class AlbumImagesViewPresenterView implements AlbumImages.View {
    /**
     * Gives access to the view's package-private presenter, container, activity and event tracker.
     */
    final AlbumImagesView albumImagesView;

    AlbumImagesViewPresenterView(AlbumImagesView view) {
        this.albumImagesView = view;
    }

    @Override
    public void closeSelectMode() {
        albumImagesView.closeSelectMode();
    }

    @Override
    public void showTakePhotoView() {
        // Taking a photo is left to the container; the result returns through
        // receiveResultTakePhotoFromCamera.
        albumImagesView.container.handleActionTakePhotoFromCamera();
    }

    @Override
    public void showProgress() {
        albumImagesView.showItemsViewProgress();
    }

    @Override
    public void hideProgress() {
        albumImagesView.hideItemsViewProgress();
    }

    @Override
    public void refresh() {
        // A refresh goes through the view's update method.
        albumImagesView.update();
    }

    @Override
    public void showError(String message) {
        albumImagesView.showMessage(message);
    }

    @Override
    public void showDeleteAlbumDialog(Album album) {
        // The one album is wrapped in a single-element list for the shared delete dialog; confirm
        // and cancel each notify the presenter first and then the tracker.
        new DeleteAlbumsDialogWrapper(albumImagesView.getContext(), Collections.singletonList(album), () -> {
            albumImagesView.presenter.onConfirmDeleteAlbum();
            albumImagesView.albumImagesEntityViewEventTracker.trackDeleteAlbumConfirmed();
        }, () -> {
            albumImagesView.presenter.onCancelDeleteAlbum();
            albumImagesView.albumImagesEntityViewEventTracker.trackDeleteAlbumCanceled();
        }).show();
    }

    @Override
    public void showDeleteAlbumError() {
        albumImagesView.showMessage(albumImagesView.getContext().getString(R.string.album_delete_error));
    }

    @Override
    public void closeViewWithDeletedAlbum(Album album) {
        // After a delete succeeds, the container decides how to close the screen.
        albumImagesView.container.onAlbumDeleted(album);
    }

    @Override
    public void showShareAlbumView(Album album) {
        ShareAlbumModel model = new ShareAlbumModel(albumImagesView.getContext(), album);
        // The bottom sheet is shown on the activity's fragment manager under a fixed tag.
        ShareAlbumBottomSheetWrapper bottomSheetDialog = new ShareAlbumBottomSheetWrapper(albumImagesView.activity, model);
        bottomSheetDialog.show(albumImagesView.activity.getSupportFragmentManager(), "bottomSheetDialogFragment");
    }

    @Override
    public void showCreateLinkForAlbumError() {
        albumImagesView.showMessage(albumImagesView.getContext().getString(R.string.album_link_creation_error));
    }

    @Override
    public void showDeleteAlbumImagesDialog(List<GalleryImage> images) {
        // The same images list is captured and passed back to the presenter unchanged when the
        // user confirms.
        new DeleteAlbumImagesDialogWrapper(albumImagesView.getContext(), images, () -> {
            albumImagesView.presenter.onConfirmDeleteAlbumImages(images);
            albumImagesView.albumImagesEntityViewEventTracker.trackDeleteImageConfirmed();
        }, () -> {
            albumImagesView.presenter.onCancelDeleteAlbumImages();
            albumImagesView.albumImagesEntityViewEventTracker.trackDeleteImageCanceled();
        }).show();
    }

    @Override
    public void showDeleteAlbumImagesError() {
        albumImagesView.showMessage(albumImagesView.getContext().getString(R.string.album_images_delete_error));
    }

    @Override
    public void showAlbumImages(List<GalleryImage> albumImages, GalleryImage selectedImage) {
        // The viewer opens in album mode at the clicked image and uses the grid's current sort
        // type; the raw List cast matches the factory's parameter type.
        albumImagesView.activity.startLockSafetyActivity(
                PicturesViewerActivity.createIntentForShareGallery(albumImagesView.getContext(), (List) albumImages,
                        selectedImage, albumImagesView.getDisplayParams().getSortType(), FileSourceMode.ALBUM));
    }

    @Override
    public void showSelectPlaceViewToDownloadAlbumImages(List<GalleryImage> images) {
        DownloadAlbumImagesAction action =
                new DownloadAlbumImagesAction(albumImagesView.activity, images,
                        3001, 3002);
        action.execute();
    }

    @Override
    public void showDownloadAlbumImagesError() {
        albumImagesView.showMessage(albumImagesView.getContext().getString(R.string.album_images_downloading_error));
    }

    @Override
    public void showUploadMenu() {
        // Picked files come back one URI at a time through receiveResultPickFilesForUpload.
        albumImagesView.container.handleActionPickFilesForUpload();
    }

    @Override
    public void askPermissionsForDownloadingToDirectory(DocumentFile directory) {
        // If permission is granted, the presenter gets the directory and the current selection;
        // otherwise a message pointing to the app settings is shown.
        AskPermissionsToWriteExternalStorageAction
                action = new AskPermissionsToWriteExternalStorageAction(
                new Action() {
                    @Override
                    public void execute() {
                        albumImagesView.presenter.onPermissionsForDownloadingToDirectoryGranted(
                                directory, albumImagesView.getSelectedItems());
                    }
                },
                new ShowOpenSettingsForPermissionMessageAction(albumImagesView.activity));
        action.execute();
    }

    @Override
    public void showOverrideFileView(DocumentFile directory, File file) {
        BlockableActivity activity = albumImagesView.activity;
        // If the activity is finishing or destroyed, no dialog is shown and the presenter is not
        // called.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            new OverwriteFileDialogWrapper(activity, file.getName(), new OverwriteFileDialogClickListener() {
                @Override
                public void onOverwriteClicked() {
                    // Overwrite is confirmed with the selection as it stands when the button is
                    // clicked.
                    albumImagesView.presenter.onConfirmOverrideFile(directory, albumImagesView.getSelectedItems());
                }

                // Cancelling leaves the existing file and makes no presenter call.
                @Override
                public void onCancelClicked() {
                    //do nothing
                }
            }).show();
        }
    }
}
