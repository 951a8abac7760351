/*
 * Backs up one contact or calendar metadata set by writing it and the updated backup.json into the
 * device ZIP, uploading it and turning the outcome into a ReportSection. When no items are given,
 * only backup.json is refreshed and the promise resolves with a null section. On an upload or ZIP
 * failure the backup's previous metadata field is put back, so the in-memory Backup matches what
 * was last stored successfully. In both branches with items, progress is advanced by the items'
 * bytes and one file.
 */
package de.belnonex.backupsdk.Backup.Services.Backup;

import de.belnonex.backupsdk.App.LogLevel;
import de.belnonex.backupsdk.Backup.Models.Backup;
import de.belnonex.backupsdk.Backup.Models.ItemsMetaData;
import de.belnonex.backupsdk.Backup.Repositories.FileIO.IFileIOService;
import de.belnonex.backupsdk.Backup.Services.DeviceUID.IDeviceService;
import de.belnonex.backupsdk.Backup.Services.Notification.INotificationService;
import de.belnonex.backupsdk.Backup.Services.Zip.IZipService;
import de.belnonex.backupsdk.Backup.Services.Zip.Zip;
import de.belnonex.backupsdk.HDAdapter.ILogger;
import de.belnonex.backupsdk.HDAdapter.Models.FileStatus;
import de.belnonex.backupsdk.HDAdapter.Models.ReportSection;
import de.belnonex.backupsdk.HDAdapter.Services.IRemoteIOService;
import de.belnonex.backupsdk.Utils.PromiseUtils;

import java.io.IOException;

import me.tatarka.ipromise.CancelToken;
import de.belnonex.backupsdk.Backup.Services.DuplicateColletor.IDuplicateCollector;
import me.tatarka.ipromise.Promise;
import me.tatarka.ipromise.Result;
import me.tatarka.ipromise.func.Chain;

public class BackupItemsMetaDataService extends BackupBaseService implements IBackupItemsMetaDataService {

    public BackupItemsMetaDataService(IDeviceService deviceService,IRemoteIOService remoteIOService, INotificationService notificationService, IFileIOService fileIOService, IZipService zipService, IDuplicateCollector duplicateCollector, ILogger logger) {
        // No caching service is passed, so cachingService is null for this class.
        super(deviceService, remoteIOService,notificationService, fileIOService, zipService, null, duplicateCollector, logger);

    }

    @Override
    public <T> Promise<Result<ReportSection, Exception>> processItemsMetaData(Backup backup, ItemsMetaData<T> items, ITEM_TYPE item_type, String metaDataFileName, FileStatus currentFileStatus, CancelToken cancelToken) {
        // Single-element array so the anonymous chain below can assign the section; captured
        // locals must be effectively final.
        final ReportSection[] reportSection = new ReportSection[1];
        // With null items only backup.json is zipped and uploaded; whatever the upload returns,
        // the result is a null section.
        if (items == null) {
            try {
                Zip zip = zipService.generateZip(fileIOService.getFilePath(uid + ".zip"));
                appendBackupJson(backup, zip);

                return uploadAndInflateZip(cancelToken)
                        .then(new Chain<Result<Boolean, Exception>, Promise<Result<ReportSection, Exception>>>() {
                            @Override
                            public Promise<Result<ReportSection, Exception>> chain(Result<Boolean, Exception> uploadAndInflateDone) {
                                // The upload result is ignored here, so a failed refresh of
                                // backup.json is not reported.
                                return PromiseUtils.done((ReportSection) null, cancelToken);
                            }
                        });
            }
            catch(IOException e) {
                // A ZIP or serialization failure also yields a null section, with no rollback
                // needed because nothing on the backup was replaced except its modification date.
                return PromiseUtils.done((ReportSection) null, cancelToken);
            }
        }
        else {
            // The previous metadata is kept so it can be restored if the ZIP or the upload fails.
            // Any item_type other than Contact reads the calendar field here.
            ItemsMetaData itemsOld = item_type == ITEM_TYPE.Contact ? backup.contactsMetaData : backup.calendarsMetaData;
            try {
                Zip zip = zipService.generateZip(fileIOService.getFilePath(uid + ".zip"));
                appendMetaDataJson(items, metaDataFileName, zip);

                // The field is swapped before appendBackupJson so the serialized backup.json
                // already refers to the new metadata.
                switch (item_type) {
                    case Contact:
                        backup.contactsMetaData = new ItemsMetaData(items);
                        break;
                    case Calendar:
                        backup.calendarsMetaData = new ItemsMetaData(items);
                        break;
                }

                appendBackupJson(backup, zip);

                // Drops ".json" from the file name for the log message, e.g. "x.json" logs as
                // "uploading x".
                logger.log(LogLevel.Info, "uploading " + metaDataFileName.replace(".json", ""));

                return uploadAndInflateZip(cancelToken)
                        .then(new Chain<Result<Boolean, Exception>, Promise<Result<ReportSection, Exception>>>() {
                            @Override
                            public Promise<Result<ReportSection, Exception>> chain(Result<Boolean, Exception> result) {
                                // Progress is advanced whether the upload succeeded or not, so
                                // every processed set counts as one handled file.
                                updateCurrentFileStatus(items.bytes, 1, currentFileStatus);

                                // Fails either when the promise result is an error or when upload
                                // or inflate resolved false.
                                if(!result.isSuccess() || !result.getSuccess()) {
                                    switch (item_type) {
                                        case Contact:
                                            backup.contactsMetaData = itemsOld;
                                            break;
                                        case Calendar:
                                            backup.calendarsMetaData = itemsOld;
                                            break;
                                    }

                                    // Failure puts count and bytes into the second and fourth
                                    // arguments; e.g. 120 items of 5000 bytes give (0, 120, 0,
                                    // 5000), while success gives (120, 0, 5000, 0).
                                    reportSection[0] = new ReportSection(0, items.count, 0, items.bytes);
                                }
                                else {
                                    logger.log(LogLevel.Info, "uploading " + metaDataFileName.replace(".json", "") + " finished");

                                    reportSection[0] = new ReportSection(items.count, 0, items.bytes, 0);
                                }

                                return PromiseUtils.done(reportSection[0], cancelToken);
                            }
                        });
            } catch (IOException e) {
                // Reached when the ZIP cannot be generated or an entry cannot be appended; the
                // field may not have been replaced yet, in which case restoring it just reassigns
                // the same value.
                switch (item_type) {
                    case Contact:
                        backup.contactsMetaData = itemsOld;
                        break;
                    case Calendar:
                        backup.calendarsMetaData = itemsOld;
                        break;
                }
                updateCurrentFileStatus(items.bytes, 1, currentFileStatus);
                reportSection[0] = new ReportSection(0, items.count, 0, items.bytes);
                return PromiseUtils.done(reportSection[0], cancelToken);
            }
        }

    }

    /**
     * Selects which metadata field of the Backup is read, replaced and restored.
     */
    public enum ITEM_TYPE {
        Contact,
        Calendar
    }

}
