/*
 * Read-only view of a gallery entry: size, paths, name, shared-link and directory flags, creation
 * time.
 */
package com.belnonex.hidrive.core.api.dal.interfaces;

public interface IGalleryInfo {

    long getContentLength();

    String getPath();

    String getFullPath();

    String getName();

    boolean hasSharedLink();

    boolean isDirectory();

    long getCreationTime();
}
