/*
 * Mutable tally for one album: the album, plus how many of its import jobs are still queued and
 * how many are already loaded. Both counts start at zero with the one-argument constructor.
 */
package com.belnonex.hidrive.upload.album_import_status;

import com.belnonex.hidrive.db.dal.Album;

public class AlbumsImportStatus {

    private Album album;
    private int inQueue;
    private int loaded;

    public AlbumsImportStatus(Album album) {
        this(album, 0, 0);
    }

    public AlbumsImportStatus(Album album, int inQueue, int loaded) {
        this.album = album;
        this.inQueue = inQueue;
        this.loaded = loaded;
    }

    /**
     * The album id groups jobs into this tally. This getter and getAlbumTitle throw
     * NullPointerException if album is null.
     */
    public String getAlbumId() {
        return album.getId();
    }

    public String getAlbumTitle() {
        return album.getTitle();
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    public int getInQueue() {
        return inQueue;
    }

    public void setInQueue(int inQueue) {
        this.inQueue = inQueue;
    }

    public int getLoaded() {
        return loaded;
    }

    public void setLoaded(int loaded) {
        this.loaded = loaded;
    }
}
