/*
 * Remembers which local media URIs have been synced, keeping the list in memory and persisting it
 * through FileUtils under a fixed name. The constructor restores the saved list, the set method
 * changes memory only, and the save and clear methods write the whole list back.
 */
package com.belnonex.hidrive.manager;

import com.belnonex.hidrive.base.HiDriveApp;
import com.belnonex.hidrive.core.manager.interfaces.SynchronizedLocalMedia;
import com.belnonex.hidrive.core.utils.FileUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SynchronizedLocalMediaImpl implements SynchronizedLocalMedia {
    private static final String CACHE_SYNCED_LOCAL_MEDIA_LIST_FILE = "cachedSyncedLocalImagesUri";

    private final CopyOnWriteArrayList<String> currentSyncedLocalImagesUri;

    public SynchronizedLocalMediaImpl() {
        // The stored object is reused as is when it is already a CopyOnWriteArrayList, copied when
        // it is another list, and replaced by an empty list when nothing was loaded.
        List<String> mediaUriList = (List<String>)FileUtils.loadObject(HiDriveApp.getContext(), CACHE_SYNCED_LOCAL_MEDIA_LIST_FILE);
        if (mediaUriList instanceof CopyOnWriteArrayList) {
            currentSyncedLocalImagesUri = (CopyOnWriteArrayList<String>) mediaUriList;
        } else if (mediaUriList != null) {
            currentSyncedLocalImagesUri = new CopyOnWriteArrayList<>(mediaUriList);
        } else {
            currentSyncedLocalImagesUri = new CopyOnWriteArrayList<>();
        }
    }

    @Override
    public void saveLocalMediaUriAsSynced(final String localMediaPathUri) {
        // Updates memory and then writes the whole list, so a crash between the two calls loses
        // only this one entry.
        setLocalMediaUriAsSynced(localMediaPathUri);
        saveSyncedLocalMediaUriList();
    }

    @Override
    public void setLocalMediaUriAsSynced(final String localMediaPathUri) {
        // Remove before add keeps each URI at most once and moves a repeated one to the end of the
        // list.
        currentSyncedLocalImagesUri.remove(localMediaPathUri);
        currentSyncedLocalImagesUri.add(localMediaPathUri);
    }

    @Override
    public boolean isLocalMediaSynced(final String localMediaPathUri) {
        // Reads the in-memory list only; entries added by setLocalMediaUriAsSynced count even
        // before they are saved.
        return currentSyncedLocalImagesUri.contains(localMediaPathUri);
    }

    @Override
    public void saveSyncedLocalMediaUriList() {
        FileUtils.saveObject(currentSyncedLocalImagesUri, HiDriveApp.getContext(), CACHE_SYNCED_LOCAL_MEDIA_LIST_FILE);
    }

    @Override
    public void clearSyncedCameraUploadMediaList() {
        // The emptied list is also persisted, so the cleared state survives a restart.
        currentSyncedLocalImagesUri.clear();
        saveSyncedLocalMediaUriList();
    }
}
