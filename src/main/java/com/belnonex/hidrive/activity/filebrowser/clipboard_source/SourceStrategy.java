/*
 * Contract for a clipboard source: it converts paths between local and remote form in both
 * directions and provides the navigation view factory for browsing.
 */
package com.belnonex.hidrive.activity.filebrowser.clipboard_source;

import android.content.Context;

import com.sellalin.zuzik.navigationview.file.FileNavigationViewFactory;

public interface SourceStrategy {

    String convertToRemotePath(String localFilePath);

    String convertToLocalPath(String remoteFilePath);

    FileNavigationViewFactory getFileNavigationViewFactory(Context context);
}
