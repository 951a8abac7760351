/*
 * Provider for an absent entity: it reports that nothing exists, with zero size and time, an empty
 * name, not a folder and no children.
 */
package com.belnonex.hidrive.core.bll.upload.provider;

import java.util.Collections;
import java.util.List;

public class NullEntityUploadProvider implements EntityUploadProvider {

    /**
     * Single shared instance; its getSize never throws CantGetSizeException.
     */
    public static final EntityUploadProvider INSTANCE = new NullEntityUploadProvider();

    private NullEntityUploadProvider() {
    }

    @Override
    public List<String> listFiles() {
        return Collections.emptyList();
    }

    @Override
    public boolean exists() {
        return false;
    }

    @Override
    public long getLastModified() {
        return 0L;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public long getSize() {
        return 0L;
    }

    @Override
    public boolean isDirectory() {
        return false;
    }
}
