/*
 * Yields the backup directory path asynchronously as a single RxJava result.
 */
package com.belnonex.hidrive.core.backup;

import io.reactivex.Single;

public interface BackupPathProvider {

    Single<String> getBackupDirPath();
}
