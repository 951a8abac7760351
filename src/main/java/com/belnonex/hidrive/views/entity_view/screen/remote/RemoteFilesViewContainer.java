/*
 * Defines the callbacks a remote file list sends to the screen hosting it: file clicks,
 * detail-info requests, back navigation, deletion of the directory being shown, and content
 * changes with the current directory and display bundle. Through its parent interfaces it also
 * covers the photo, file-pick, scan-to-document and upload-screen actions.
 */
package com.belnonex.hidrive.views.entity_view.screen.remote;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.interfaces.view_communication.TakePhotoFromCameraActionHandler;
import com.belnonex.hidrive.core.interfaces.view_communication.pick_file_for_upload.PickFilesForUploadActionHandler;
import com.belnonex.hidrive.core.interfaces.view_communication.scan_to_document.ScanToDocumentActionHandler;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;
import com.belnonex.hidrive.views.upload.ShowUploadScreenHandler;

public interface RemoteFilesViewContainer
        extends TakePhotoFromCameraActionHandler, PickFilesForUploadActionHandler,
        ShowUploadScreenHandler, ScanToDocumentActionHandler {

    void onRemoteFileViewClicked(
            FileInfo remoteFile, EntityViewDisplayParams entityViewDisplayParams);

    void onRemoteFilesViewNavigateBack();

    void onFileDetailInfoClicked(FileInfo fileInfo);

    void onRemoteFileViewFolderDeleted(FileInfo currentDir);

    /**
     * The Optional is empty when no information about the current directory is available, as when
     * the encrypted view's cache lookup finds nothing.
     */
    void onRemoteFilesViewContentChanged(
            Optional<FileInfo> currentDirInfoOptional,
            EntityViewDisplayBundle entityViewDisplayBundle);
}
