/*
 * Read access to an album's title and id.
 */
package com.belnonex.hidrive.core.db.dal;

public interface IAlbum {
    String getTitle();

    String getId();
}
