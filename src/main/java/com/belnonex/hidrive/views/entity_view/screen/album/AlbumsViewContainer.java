/*
 * Callbacks the albums screen's host must implement. Besides camera, file-pick and upload-screen
 * requests, the host is told about navigating back, album clicks, albums gone after a reload,
 * content changes for the title and action bar, and the screen opening.
 */
package com.belnonex.hidrive.views.entity_view.screen.album;

import com.belnonex.hidrive.core.interfaces.view_communication.TakePhotoFromCameraActionHandler;
import com.belnonex.hidrive.core.interfaces.view_communication.pick_file_for_upload.PickFilesForUploadActionHandler;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;
import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.views.upload.ShowUploadScreenHandler;

public interface AlbumsViewContainer extends TakePhotoFromCameraActionHandler, PickFilesForUploadActionHandler,
        ShowUploadScreenHandler {

    void onAlbumsViewNavigateBack();

    void onAlbumViewDeleted(Album album);

    void onAlbumClicked(Album album);

    void onAlbumViewContentChanged(EntityViewDisplayBundle bundle);

    void onAlbumsOpen();
}
