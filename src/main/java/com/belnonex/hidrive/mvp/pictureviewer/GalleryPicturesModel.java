/*
 * Describes the model behind the album picture viewer. It checks whether a download target already
 * exists in a chosen directory, deletes that target, and queues background jobs that download
 * gallery images into a document-tree directory or to a plain file. Failures of the directory
 * download reach the caller through the Listener, not through a return value.
 */
package com.belnonex.hidrive.mvp.pictureviewer;

import androidx.documentfile.provider.DocumentFile;

import com.belnonex.hidrive.core.db.dal.IGalleryImage;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.db.dal.GalleryImage;
import com.belnonex.hidrive.views.entity_view.screen.album_image.AlbumImages;

import java.io.File;
import java.util.List;

public interface GalleryPicturesModel {

    /**
     * Receives download failures, including those a background job reports after the call has
     * returned.
     */
    interface Listener {

        void onDownloadImagesToDirectoryFail();
    }

    AlbumImages.Model.State getState();

    void setListener(Listener modelListener);

    void downloadImagesToDirectory(DocumentFile file, List<GalleryImage> listener, ParamAction<DocumentFile> onPermissionRequired, Action galleryPicturesPermissionGranted);

    void isFileForDownloadingExists(DocumentFile file, List<GalleryImage> listener, ParamAction<File> onFileForDownloadingExists, Action onFileForDownloadingDoesntExist);

    void deleteFile(DocumentFile file, List<GalleryImage> listener, Action onDeleteFileSuccess, Action onDeleteFileFail);

    void downloadFile(List<IGalleryImage> imagesForDownload, File downloadDestination);
}
