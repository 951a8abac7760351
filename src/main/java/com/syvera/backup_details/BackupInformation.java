/*
 * Wraps an SDK backup and reports, per category, whether it has items and how many items and bytes
 * it holds, read from the backup's category metadata. Each count and size getter goes through the
 * matching has method, so an absent or empty category reports zero. Equality and hash code depend
 * only on the wrapped backup.
 */
package com.syvera.backup_details;

import de.belnonex.backupsdk.Backup.Models.Backup;

import java.io.Serializable;
import java.util.Objects;

public class BackupInformation implements Serializable {

    public final Backup backup;

    public BackupInformation(Backup backup){
        this.backup = backup;
    }

    /**
     * Rebuilds the backup from its serialized string form through Backup.deserialize.
     */
    public BackupInformation(String backup) {
        this.backup = Backup.deserialize(backup);
    }

    public BackupInformation(BackupInformation backupInformation) {
        // Shares the same Backup object rather than deserializing a new one.
        this.backup = backupInformation.backup;
    }

    public boolean hasPhotos() {
        // True only when the metadata exists and reports at least one item; a count of 0 yields
        // false.
        return backup.imagesMetaData != null && backup.imagesMetaData.count >= 1;
    }

    public boolean hasVideos() {
        return backup.videosMetaData != null && backup.videosMetaData.count >= 1;
    }

    public boolean hasAudios() {
        return backup.audiosMetaData != null && backup.audiosMetaData.count >= 1;
    }

    public boolean hasContacts() {
        return backup.contactsMetaData != null && backup.contactsMetaData.count >= 1;
    }

    public boolean hasCalendar() {
        return backup.calendarsMetaData != null && backup.calendarsMetaData.count >= 1;
    }

    public int getPhotosCount() {
        return hasPhotos() ? backup.imagesMetaData.count : 0;
    }

    public int getVideosCount() {
        return hasVideos() ? backup.videosMetaData.count : 0;
    }

    public int getContactsCount() {
        return hasContacts() ? backup.contactsMetaData.count : 0;
    }

    public int getCalendarCount() {
        return hasCalendar() ? backup.calendarsMetaData.count : 0;
    }

    public int getAudiosCount() {
        return hasAudios() ? backup.audiosMetaData.count : 0;
    }

    public long getPhotosSize() {
        // Returns bytes only when hasPhotos is true, so metadata with a count of 0 reports 0 bytes
        // even if its bytes field is set.
        return hasPhotos() ? backup.imagesMetaData.bytes : 0;
    }

    public long getVideosSize() {
        return hasVideos() ? backup.videosMetaData.bytes : 0;
    }

    public long getContactsSize() {
        return hasContacts() ? backup.contactsMetaData.bytes : 0;
    }
    public long getCalendarSize() {
        return hasCalendar() ? backup.calendarsMetaData.bytes : 0;
    }

    public long getAudiosSize() {
        return hasAudios() ? backup.audiosMetaData.bytes : 0;
    }

    public long getTotalSize() {
        // Unlike the per-category size getters, this checks only for null metadata and ignores the
        // count. Photo metadata with count 0 and 100 bytes adds 100 here, while getPhotosSize
        // returns 0.
        return 0
                + (backup.imagesMetaData == null ? 0 : backup.imagesMetaData.bytes)
                +  (backup.videosMetaData == null ? 0 : backup.videosMetaData.bytes)
                +  (backup.audiosMetaData == null ? 0 : backup.audiosMetaData.bytes)
                +  (backup.contactsMetaData == null ? 0 : backup.contactsMetaData.bytes)
                + (backup.calendarsMetaData== null ? 0 : backup.calendarsMetaData.bytes);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also rejects null, and a subclass compares equal when it wraps an equal
        // backup.
        if (!(o instanceof BackupInformation)) return false;
        BackupInformation that = (BackupInformation) o;
        return Objects.equals(backup, that.backup);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(backup);
    }

}
