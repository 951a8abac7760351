package com.belnonex.hidrive.activity.filebrowser.clipboard_type;

import android.content.Context;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.tracking.TrackingPage;

import java.util.List;

/**
 * Picking the folder that camera upload puts its files in: no files are moved, so the title names
 * the purpose and the button confirms the folder shown.
 */
public class UploadFolderTypeStrategy implements TypeStrategy {

    @Override
    public String getTitle(List<FileInfo> files, Context context) {
        return context.getString(R.string.camera_upload_default_folder);
    }

    @Override
    public TrackingPage getPage() {
        return new TrackingPage.NONE();
    }

    @Override
    public String getButtonText(Context context) {
        return context.getString(R.string.ok);
    }
}
