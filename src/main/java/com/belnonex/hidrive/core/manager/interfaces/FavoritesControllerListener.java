/*
 * Callbacks carrying a count of files added, a status change, or an error.
 */
package com.belnonex.hidrive.core.manager.interfaces;

public interface FavoritesControllerListener {
    void onFilesAddedSuccessfully(int count);

    void onStatusChanged();

    void onError(Throwable error);
}
