/*
 * Declares the callbacks a remote picker view reports to its host: folder path and content
 * changes, the start and end of content loading, OK clicks with a folder path, cancel clicks, and
 * file clicks.
 */
package com.belnonex.hidrive.views.entity_view.screen.remote_picker;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;

public interface RemotePickerFileViewContainer {

    void onRemotePickerViewPathChanged(String folderPath);
    void onRemotePickerViewContentChanged(EntityViewDisplayBundle displayData);
    void onRemotePickerViewStartContentLoading();
    void onRemotePickerViewContentLoaded(String folderPath);
    void onRemotePickerViewOkButtonClick(String folderPath);
    void onRemotePickerViewCancelButtonClick();
    void onRemotePickerFilesViewClicked(FileInfo file);
}
