/*
 * Callbacks that a share-files view uses to report to its host: content changes, back navigation,
 * and clicks on a file, a public folder or a remote folder. Each click carries the item's display
 * parameters, and the upload-screen handler's calls are inherited too.
 */
package com.belnonex.hidrive.views.entity_view.screen.share;

import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;
import com.belnonex.hidrive.views.upload.ShowUploadScreenHandler;

public interface ShareFilesViewContainer extends ShowUploadScreenHandler {

    void onShareFileViewContentChanged(EntityViewDisplayBundle entityViewDisplayBundle);

    void onShareFilesViewNavigateBack();

    void onShareFileViewFileClicked(RemoteFileInfo remoteFileInfo, EntityViewDisplayParams entityViewDisplayParams);

    /**
     * Public and remote folder clicks come through separate calls, so a host can route each folder
     * kind its own way.
     */
    void onShareFileViewPublicFolderClicked(RemoteFileInfo remoteFileInfo, EntityViewDisplayParams displayParams);

    void onShareFileViewRemoteFolderClicked(RemoteFileInfo remoteFileInfo, EntityViewDisplayParams displayParams);
}
