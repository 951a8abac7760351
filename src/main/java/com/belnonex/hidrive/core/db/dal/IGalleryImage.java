/*
 * Read access to a gallery image's full path, id and album.
 */
package com.belnonex.hidrive.core.db.dal;

public interface IGalleryImage {
    String getFullPath();

    String getId();

    IAlbum getAlbum();
}
