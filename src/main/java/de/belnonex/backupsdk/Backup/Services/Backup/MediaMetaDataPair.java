/*
 * Immutable, package-private holder that carries a local and a remote MediaMetaData together; both
 * references are fixed at construction and may be null.
 */
package de.belnonex.backupsdk.Backup.Services.Backup;

import de.belnonex.backupsdk.Backup.Models.MediaMetaData;

class MediaMetaDataPair {
    private final MediaMetaData localBackup;
    private final MediaMetaData remoteBackup;

    MediaMetaDataPair(MediaMetaData localBackup, MediaMetaData remoteBackup) {
        this.localBackup = localBackup;
        this.remoteBackup = remoteBackup;
    }

    MediaMetaData getLocalBackup() {
        return localBackup;
    }

    MediaMetaData getRemoteBackup() {
        return remoteBackup;
    }
}
