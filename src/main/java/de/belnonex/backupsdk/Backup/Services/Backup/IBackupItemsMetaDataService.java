/*
 * Contract for pushing one contact or calendar metadata set into a backup; the returned promise
 * resolves with the ReportSection of success and failure counts and bytes for that set, and the
 * given FileStatus is advanced as progress.
 */
package de.belnonex.backupsdk.Backup.Services.Backup;

import de.belnonex.backupsdk.Backup.Models.Backup;
import de.belnonex.backupsdk.Backup.Models.ItemsMetaData;
import de.belnonex.backupsdk.HDAdapter.Models.FileStatus;
import de.belnonex.backupsdk.HDAdapter.Models.ReportSection;

import me.tatarka.ipromise.CancelToken;
import me.tatarka.ipromise.Promise;
import me.tatarka.ipromise.Result;

public interface IBackupItemsMetaDataService {

    <T> Promise<Result<ReportSection, Exception>> processItemsMetaData(Backup backup, ItemsMetaData<T> items, BackupItemsMetaDataService.ITEM_TYPE item_type, String metaDataFileName, FileStatus currentFileStatus, CancelToken cancelToken);

}
