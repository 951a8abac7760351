package com.belnonex.hidrive.core.utils.hash;

import com.belnonex.hidrive.core.api.dal.FileInfo;

/**
 * The {@link Sha1Hash metadata hash} of entries whose modification time is in milliseconds.
 */
public final class FileInfoUtil {

    private static final long MILLISECONDS_IN_SECOND = 1000L;

    private FileInfoUtil() {
    }

    public static String mHash(FileInfo fileInfo) {
        return mHash(fileInfo.isDirectory(), fileInfo.getName(), fileInfo.getContentLength(), fileInfo.getLastModified());
    }

    /**
     * Time is cut to whole seconds; folders leave out the size.
     */
    public static String mHash(boolean isDirectory, String name, long size, long lastModifiedMillis) {
        long seconds = lastModifiedMillis / MILLISECONDS_IN_SECOND;
        return isDirectory ? Sha1Hash.mHash(name, seconds) : Sha1Hash.mHash(name, size, seconds);
    }
}
