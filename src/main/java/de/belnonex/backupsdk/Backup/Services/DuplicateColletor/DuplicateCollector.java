package de.belnonex.backupsdk.Backup.Services.DuplicateColletor;

import de.belnonex.backupsdk.Backup.Models.MediaItem;

import java.util.HashSet;
import java.util.Set;

/**
 * Collects media items whose content (fingerprint) was already seen, so they are counted once in
 * the backup and reported as duplicates.
 */
public class DuplicateCollector implements IDuplicateCollector {
    private final Set<String> fingerprints = new HashSet<>();
    private int count;
    private long bytes;

    @Override
    public synchronized void addIfDuplicate(MediaItem mediaItem, String fingerprint) {
        if (fingerprint == null) {
            return;
        }
        if (!fingerprints.add(fingerprint)) {
            count++;
            bytes += mediaItem.bytes;
        }
    }

    @Override
    public synchronized DuplicateInformation getDuplicateInformation() {
        return new DuplicateInformation(count, bytes);
    }
}
