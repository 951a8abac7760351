/*
 * Declares marking, checking and saving local media URIs as synced, and clearing the synced
 * camera-upload list.
 */
package com.belnonex.hidrive.core.manager.interfaces;

public interface SynchronizedLocalMedia {
    void setLocalMediaUriAsSynced(String localMediaUri);

    boolean isLocalMediaSynced(String mediaUri);

    void clearSyncedCameraUploadMediaList();

    void saveLocalMediaUriAsSynced(String mediaPath);

    void saveSyncedLocalMediaUriList();
}
