/*
 * Drops the entry whose path equals the configured root path and keeps every other remote file.
 */
package com.belnonex.hidrive.api.bll.search;

import com.annimon.stream.function.Predicate;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;

public class ExcludeRootPathPredicate implements Predicate<RemoteFileInfo> {

    private final String rootPath;

    public ExcludeRootPathPredicate(String rootPath) {
        this.rootPath = rootPath;
    }

    @Override
    public boolean test(RemoteFileInfo remoteFileInfo) {
        // The match is exact string equality, so "/a/" does not equal "/a", and a null path throws
        // NullPointerException.
        return !remoteFileInfo.getPath().equals(rootPath);
    }

}
