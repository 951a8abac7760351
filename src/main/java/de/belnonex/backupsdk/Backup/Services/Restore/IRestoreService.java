/*
 * Lists the backups that can be restored and restores a chosen one under given settings; both
 * answer through a promise whose result holds either the value or the exception.
 */
package de.belnonex.backupsdk.Backup.Services.Restore;

import de.belnonex.backupsdk.Backup.Models.Backup;
import de.belnonex.backupsdk.Backup.Models.RestoreSettings;
import de.belnonex.backupsdk.HDAdapter.Models.ProcessReport;

import java.util.List;

import me.tatarka.ipromise.Promise;
import me.tatarka.ipromise.Result;

public interface IRestoreService {
    Promise<Result<List<Backup>, Exception>> getAllBackups();

    Promise<Result<ProcessReport, Exception>> restoreBackup(Backup backup, RestoreSettings settings);
}
