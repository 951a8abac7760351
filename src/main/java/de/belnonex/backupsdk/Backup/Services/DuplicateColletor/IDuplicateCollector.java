package de.belnonex.backupsdk.Backup.Services.DuplicateColletor;

import de.belnonex.backupsdk.Backup.Models.MediaItem;

public interface IDuplicateCollector {
    /**
     * Counts the item as a duplicate when an item with the same fingerprint was offered before.
     */
    void addIfDuplicate(MediaItem mediaItem, String fingerprint);

    DuplicateInformation getDuplicateInformation();
}
