/*
 * Contract for computing a backup's total size, file count and maximum file size, limited to the
 * content types that the given settings include.
 */
package com.syvera.utils;

import de.belnonex.backupsdk.Backup.Models.Backup;
import de.belnonex.backupsdk.Backup.Models.Settings;

public interface BackupCalculator {

    long getTotalSize(Backup backup, Settings settings);

    int getCountOfFiles(Backup backup, Settings settings);

    long getMaxFileSizeFromBackup(Backup backup, Settings settings);
}
