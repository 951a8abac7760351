/*
 * Contract for backing up media metadata: it receives a local and a backup MediaMetaData, the
 * remote folder and file name for the metadata, and the running FileStatus, and resolves with a
 * ReportSection.
 */
package de.belnonex.backupsdk.Backup.Services.Backup;

import de.belnonex.backupsdk.Backup.Models.Backup;
import de.belnonex.backupsdk.Backup.Models.MediaMetaData;
import de.belnonex.backupsdk.HDAdapter.Models.FileStatus;
import de.belnonex.backupsdk.HDAdapter.Models.ReportSection;

import me.tatarka.ipromise.CancelToken;
import me.tatarka.ipromise.Promise;
import me.tatarka.ipromise.Result;

public interface IBackupMediaMetaDataService {

    Promise<Result<ReportSection, Exception>> processMediaMetaData(Backup backup, MediaMetaData localBackupMetaData, MediaMetaData backupMetaData, String metaDataRemoteFolder, String metaDataFileName, FileStatus currentFileStatus, CancelToken cancelToken);

}
