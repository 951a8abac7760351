package com.belnonex.hidrive.views.navigation_view.title_factory;

import android.content.Context;

import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewTitleFactory;
import com.belnonex.hidrive.R;

import java.io.File;

/**
 * It works for the operations on remote files
 */
public class FilesNavigationViewTitleFactory implements NavigationViewTitleFactory {

    private static final String PATH_SEPARATOR = File.separator;
    private final Context context;
    private final int rootViewTitleResId;

    /**
     * Uses the "all files" title for the root folder.
     */
    public static FilesNavigationViewTitleFactory createDefault(Context context) {
        return new FilesNavigationViewTitleFactory(context, R.string.all_files);
    }

    /**
     * Uses the team folders title for the root folder.
     */
    public static FilesNavigationViewTitleFactory createForPublicFiles(Context context) {
        return new FilesNavigationViewTitleFactory(context, R.string.team_folders_title);
    }

    /**
     * Uses the application name as the title of the root folder.
     */
    public static FilesNavigationViewTitleFactory createForClipboard(Context context) {
        return new FilesNavigationViewTitleFactory(context, R.string.application_name);
    }

    /**
     * Private; instances come from the factory methods, which fix the root title.
     */
    private FilesNavigationViewTitleFactory(Context context, int rootViewTitleResId) {
        this.context = context;
        this.rootViewTitleResId = rootViewTitleResId;
    }

    @Override
    public String create(Object viewData) {
        // A null or non-String view data gives an empty title.
        if ((viewData instanceof String)) {
            String path = (String) viewData;
            // Only the bare separator counts as root and gets the resource title, e.g. "/" gives
            // the "all files" title.
            if (path.equals(PATH_SEPARATOR)) {
                return context.getString(rootViewTitleResId);
            }
            // Last path segment: "/a/b" gives "b". A trailing separator ("/a/") gives "". With no
            // separator, lastIndexOf is -1, so the whole string is returned.
            return path.substring(path.lastIndexOf(PATH_SEPARATOR) + 1, path.length());
        }
        return "";
    }
}
