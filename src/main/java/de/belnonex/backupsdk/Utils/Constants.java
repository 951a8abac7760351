package de.belnonex.backupsdk.Utils;

import de.belnonex.backupsdk.Backup.Models.Version;

import java.util.Date;

public class Constants {
    /**
     * The version of the backup format this SDK writes. Backups of a higher major version are
     * refused on restore; media fingerprints carry its prefix ("1.1_").
     */
    public static final Version version = new Version(1, 1);

    /**
     * Modification date used when a file's own date can't be read.
     */
    public static final Date defaultModDate = new Date(0);

    /**
     * Size of each of the three chunks a media fingerprint samples. Version 1.0 fingerprints were
     * taken with smaller chunks than later ones, so each version keeps its own size.
     */
    public static int getHashingChunkSize(Version version) {
        if (version == null || version.isLowerOrEquals(Version.one)) {
            return 1024;
        }
        return 64 * 1024;
    }
}
