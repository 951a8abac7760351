/*
 * Looks up the node with a given path in a RemoteFileInfo tree, descending from the source one
 * child per path segment by name; returns null when no step matches.
 */
package com.belnonex.hidrive.core.utils;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RemoteFileInfoUtils {

    public RemoteFileInfo findFileWithPath(RemoteFileInfo source, String path) {
        if(!path.startsWith(source.getPath())) return null;
        if(path.equals(source.getPath())) return source;

        // String.split takes a regex, so a backslash separator is escaped; any other separator is
        // used as is.
        String separator = File.separator.equals("\\") ? "\\" + File.separator : File.separator;

        List<String> pathList = new ArrayList<>(Arrays.asList(path.substring(source.getPath().length()).split(separator)));
        // Drops the first empty segment, e.g. source "/a" and path "/a/b/c" give "/b/c", split to
        // ["", "b", "c"], then ["b", "c"].
        pathList.remove("");

        int i = 0;
        RemoteFileInfo current = source;
        while (current != null) {
            if (path.equals(current.getPath())) {
                return current;
            }
            if(!current.isDirectory() || current.getChilds() == null || i >= pathList.size()) {
                current = null;
                break;
            }
            boolean allOk = false;
            for(FileInfo fileInfo : current.getChilds()) {
                if(fileInfo.getName().equals(pathList.get(i))) {
                    allOk = true;
                    // Each matching child must be a RemoteFileInfo, or the cast throws.
                    current = (RemoteFileInfo) fileInfo;
                    i+=1;
                    break;
                }
            }
            if(!allOk) {
                current = null;
            }
        }

        return null;
    }

}
