package com.sellalin.zuzik.navigationview.file;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The paths that file navigation views take as tokens.
 */
public class PathUtils {

    public static final String ROOT = File.separator;

    private PathUtils() {
    }

    /**
     * The path and each of its ancestors, root first: "/a/b" gives ["/", "/a", "/a/b"].
     */
    public static List<String> getFilesPaths(String path) {
        List<String> paths = new ArrayList<String>();
        File file = new File(path);
        paths.add(0, file.getPath());
        while ((file = file.getParentFile()) != null) {
            paths.add(0, file.getPath());
        }
        return paths;
    }
}
