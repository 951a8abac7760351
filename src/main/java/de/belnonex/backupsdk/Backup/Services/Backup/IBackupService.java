/*
 * Top-level backup contract: build a Backup from settings, expose the device UID, and run a Backup
 * through to a ProcessReport, both asynchronously via promises.
 */
package de.belnonex.backupsdk.Backup.Services.Backup;

import de.belnonex.backupsdk.Backup.Models.Backup;
import de.belnonex.backupsdk.Backup.Models.BackupSettings;
import de.belnonex.backupsdk.HDAdapter.Models.ProcessReport;

import me.tatarka.ipromise.Promise;
import me.tatarka.ipromise.Result;

public interface IBackupService {

    Promise<Result<Backup, Exception>> generateBackup(BackupSettings settings);

    String getUID();

    Promise<Result<ProcessReport, Exception>> process(Backup backup);

}
