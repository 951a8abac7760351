/*
 * Turns a local folder path into a view title: the root separator is shown as itself, and any
 * other path shows its last segment. View data that is not a String gives an empty string.
 */
package com.belnonex.hidrive.views.navigation_view.title_factory;

import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewTitleFactory;

import java.io.File;

/**
 * It works for the operations on local files
 */
public class LocalFilesNavigationViewTitleFactory implements NavigationViewTitleFactory {

    private static final String PATH_SEPARATOR = File.separator;

    @Override
    public String create(Object viewData) {
        if ((viewData instanceof String)) {
            String path = (String) viewData;
            if (path.equals(PATH_SEPARATOR)) {
                return PATH_SEPARATOR;
            }
            // "/sdcard/Download" gives "Download", and "/a/b/" gives "". A path with no separator
            // has lastIndexOf -1, so the substring starts at 0 and the whole string is returned.
            return path.substring(path.lastIndexOf(PATH_SEPARATOR) + 1, path.length());
        }
        return "";
    }
}
