/*
 * Pairs one media item with an array of hashes and exposes both through getters, which return the
 * stored references unchanged.
 */
package de.belnonex.backupsdk.Backup.Models;

public class MultiversionMediaItem {
    private MediaItem _item;
    private String[] _hashes;

    public MultiversionMediaItem(MediaItem item, String[] hashes) {
        this._item = item;
        this._hashes = hashes;
    }

    public MediaItem getItem() {
        return _item;
    }

    public String[] getHashes() {
        return _hashes;
    }
}
