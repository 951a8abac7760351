package com.belnonex.hidrive.manager;

/**
 * Takes no arguments, so listeners must re-read favorite state themselves.
 */
public interface FileFavoriteStatusChangedListener {
    void onFileFavoriteStatusChange();
}
