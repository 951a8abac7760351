/*
 * Callbacks the object hosting the album images screen must provide: album deleted, back
 * navigation, content changed and screen opened, plus the inherited take-photo, pick-files and
 * upload-screen handlers. AlbumImagesView also requires the same object to be a BlockableActivity.
 */
package com.belnonex.hidrive.views.entity_view.screen.album_image;

import com.belnonex.hidrive.core.interfaces.view_communication.TakePhotoFromCameraActionHandler;
import com.belnonex.hidrive.core.interfaces.view_communication.pick_file_for_upload.PickFilesForUploadActionHandler;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;
import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.views.upload.ShowUploadScreenHandler;

public interface AlbumImagesViewContainer extends TakePhotoFromCameraActionHandler,
        PickFilesForUploadActionHandler,
        ShowUploadScreenHandler {

    void onAlbumDeleted(Album album);

    void onAlbumImagesViewNavigateBack();

    void onAlbumImagesContentChanged(EntityViewDisplayBundle entityViewDisplayBundle);

    void onAlbumImagesOpen();
}
