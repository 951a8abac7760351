/*
 * Callback contract a host implements so a local file view can report path changes, item clicks,
 * content updates, and the confirm or cancel outcome back to it.
 */
package com.belnonex.hidrive.views.entity_view.screen.local;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;

import java.util.List;

public interface LocalFilesViewContainer {
    void onLocalFileViewPathChanged(String path);
    void onLocalFileViewClicked(FileInfo item, EntityViewDisplayParams displayParams);
    void onLocalFileViewContentChanged(EntityViewDisplayBundle displayBundle);
    /**
     * Delivers the chosen files as a list when the view is confirmed.
     */
    void onLocalFileViewOkButtonClicked(List<FileInfo> files);
    void onLocalFileViewCancelButtonClicked();
}
