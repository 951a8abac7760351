/*
 * Static helpers for path strings. One derives a parent folder path and falls back to the current
 * user's folder. The other lists a path together with all its ancestors, from the root down.
 */
package com.belnonex.hidrive.utils;

import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.provider.HidrivePathProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

public class PathUtils {

    private static final String SEPARATOR = File.separator;

    public static String extractPath(String path) {
        String parentFolderPath;
        // Only a separator after index 0 counts. For "/a/b" the result is "/a". For "/a"
        // (separator at 0) or "name" (none), the folder comes from the injected
        // HidrivePathProvider instead.
        if (path.lastIndexOf(SEPARATOR) > 0) {
            parentFolderPath = path.substring(0, path.lastIndexOf(SEPARATOR));
        } else {
            HidrivePathProvider pathProvider = RoboGuice.getInjector(
                    AppContextWrapper.create().getContext()).getInstance(HidrivePathProvider.class);
            parentFolderPath = pathProvider.getCurrentUserFolderPath();
        }
        return parentFolderPath;
    }

    public static List<String> getFilesPaths(String path) {
        List<String> paths = new ArrayList<>();
        File file = new File(path);
        // Each path is inserted at the front, so "/a/b" yields ["/", "/a", "/a/b"] and the
        // relative "a/b" yields ["a", "a/b"].
        paths.add(0, file.getPath());
        while ((file = file.getParentFile()) != null) {
            paths.add(0, file.getPath());
        }
        return paths;
    }
}
