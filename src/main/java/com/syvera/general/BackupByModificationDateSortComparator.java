/*
 * Orders backups by modification date so that the newest comes first.
 */
package com.syvera.general;

import de.belnonex.backupsdk.Backup.Models.Backup;

import java.util.Comparator;

public class BackupByModificationDateSortComparator implements Comparator<Backup> {

    @Override
    public int compare(Backup backup1, Backup backup2) {
        // The arguments are swapped to give descending order.
        return backup2.modificationDate.compareTo(backup1.modificationDate);
    }
}
