/*
 * Hands a list of albums straight back to a listener as cached, and keeps a background thread
 * reference that the start, stop and progress methods guard against being null or already running.
 */
package com.belnonex.hidrive.bll;

import com.belnonex.hidrive.db.dal.Album;

import java.sql.SQLException;
import java.util.List;

public class AlbumsCacher {

    private Thread albumsCacherThread;

    public AlbumsCacher(List<Album> albums, OnCacheAlbumsListener onCacheAlbumsListener) throws SQLException {

        // A null listener is allowed; the albums are then simply not reported.
        if (onCacheAlbumsListener != null) {
            onCacheAlbumsListener.onCachedSuccessfully(albums);
        }

    }

    public static void clearCache() throws SQLException {
    }

    public void startCaching() {
        // Starting only when the thread exists and is not alive avoids calling start on a running
        // thread.
        if (albumsCacherThread != null && !albumsCacherThread.isAlive()) {
            albumsCacherThread.start();
        }
    }

    public void stopCaching() {
        if (albumsCacherThread != null) {
            albumsCacherThread.interrupt();
            // Dropping the reference makes isCacheProgress return false and startCaching do
            // nothing afterwards.
            albumsCacherThread = null;
        }
    }

    public boolean isCacheProgress() {
        return (albumsCacherThread != null && albumsCacherThread.isAlive());
    }

    public interface OnCacheAlbumsListener {
        void onCachedSuccessfully(List<Album> albums);

        void onCachingError(String reason);
    }

}
