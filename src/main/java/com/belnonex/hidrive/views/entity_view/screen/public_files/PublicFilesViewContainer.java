/*
 * Callbacks that the public-files view sends to its host: back navigation, item and detail-info
 * clicks, deleted folders and content changes. It also inherits the camera, file-pick,
 * upload-screen and scan handlers. The factory casts its Context to this type for paged views, so
 * the host behind that Context must implement it.
 */
package com.belnonex.hidrive.views.entity_view.screen.public_files;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.interfaces.view_communication.TakePhotoFromCameraActionHandler;
import com.belnonex.hidrive.core.interfaces.view_communication.pick_file_for_upload.PickFilesForUploadActionHandler;
import com.belnonex.hidrive.core.interfaces.view_communication.scan_to_document.ScanToDocumentActionHandler;
import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;
import com.belnonex.hidrive.views.upload.ShowUploadScreenHandler;

public interface PublicFilesViewContainer extends TakePhotoFromCameraActionHandler, PickFilesForUploadActionHandler,
                                    ShowUploadScreenHandler, ScanToDocumentActionHandler {

    void onPublicFilesViewNavigateBack();

    /**
     * Passes the clicked entry together with the display parameters in effect when it was clicked.
     */
    void onPublicFileViewClicked(FileInfo item, EntityViewDisplayParams entityViewDisplayParams);

    void onPublicFileViewFolderDeleted(FileInfo fileInfo);

    void onPublicFileViewContentChanged(EntityViewDisplayBundle entityViewDisplayBundle);

    void onPublicFileDetailInfoClicked(FileInfo fileInfo);
}
