package com.belnonex.hidrive.activity.filebrowser.clipboard_type;

import android.content.Context;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.tracking.TrackingPage;

import java.util.List;

/**
 * Gives the title text, button text and tracking page for a clipboard operation.
 */
public interface TypeStrategy {

    String getTitle(List<FileInfo> files, Context context);

    TrackingPage getPage();

    /**
     * The text of the button that runs the operation on the chosen folder.
     */
    String getButtonText(Context context);
}
