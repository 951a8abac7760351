/*
 * Shared base for backup services that packs JSON into a local ZIP named after the device UID,
 * uploads it and asks the remote side to unpack it. Subclasses first build a Zip through
 * zipService, add entries with appendMetaDataJson and appendBackupJson, then call
 * uploadAndInflateZip, which reads the same local file path. The UID is read once in the
 * constructor and names both the local ZIP and the remote target folder. updateCurrentFileStatus
 * keeps a running progress total across calls and pushes each change to the notification service.
 */
package de.belnonex.backupsdk.Backup.Services.Backup;

import de.belnonex.backupsdk.App.LogLevel;
import de.belnonex.backupsdk.Backup.Models.Backup;
import de.belnonex.backupsdk.Backup.Repositories.FileIO.IFileIOService;
import de.belnonex.backupsdk.Backup.Services.Caching.ICachingService;
import de.belnonex.backupsdk.Backup.Services.DeviceUID.IDeviceService;
import de.belnonex.backupsdk.Backup.Services.DuplicateColletor.IDuplicateCollector;
import de.belnonex.backupsdk.Backup.Services.Notification.INotificationService;
import de.belnonex.backupsdk.Backup.Services.Zip.IZipService;
import de.belnonex.backupsdk.Backup.Services.Zip.Zip;
import de.belnonex.backupsdk.HDAdapter.ILogger;
import de.belnonex.backupsdk.HDAdapter.Models.FileStatus;
import de.belnonex.backupsdk.HDAdapter.Services.IRemoteIOService;
import de.belnonex.backupsdk.Utils.JsonUtils;
import de.belnonex.backupsdk.Utils.PromiseUtils;

import java.io.IOException;
import java.util.Date;

import me.tatarka.ipromise.CancelToken;
import me.tatarka.ipromise.Promise;
import me.tatarka.ipromise.Result;

abstract class BackupBaseService {

    IDeviceService deviceService;
    IRemoteIOService remoteIOService;
    INotificationService notificationService;
    IFileIOService fileIOService;
    IZipService zipService;
    ICachingService cachingService;
    ILogger logger;
    /**
     * Only the eight-argument constructor sets this, so it stays null when the seven-argument
     * constructor is used directly.
     */
    IDuplicateCollector _duplicateCollector;

    /**
     * Used as the base of the ZIP file name, e.g. uid "abc" gives local and remote name "abc.zip",
     * and as the folder the remote side inflates into.
     */
    String uid;

    /**
     * Runs the seven-argument constructor first, so the UID is already read before the duplicate
     * collector is stored.
     */
    protected BackupBaseService(IDeviceService deviceService, IRemoteIOService remoteIOService, INotificationService notificationService, IFileIOService fileIOService, IZipService zipService, ICachingService cachingService, IDuplicateCollector duplicateCollector, ILogger logger) {
        this(deviceService, remoteIOService, notificationService, fileIOService, zipService, cachingService, logger);
        this._duplicateCollector = duplicateCollector;
    }

    protected BackupBaseService(IDeviceService deviceService, IRemoteIOService remoteIOService, INotificationService notificationService, IFileIOService fileIOService, IZipService zipService, ICachingService cachingService, ILogger logger) {
        this.deviceService = deviceService;
        this.remoteIOService = remoteIOService;
        this.notificationService = notificationService;
        this.fileIOService = fileIOService;
        this.zipService = zipService;
        this.cachingService = cachingService;
        this.logger = logger;

        // deviceService must be non-null here; the UID is not refreshed later, so every later ZIP
        // and upload uses this value.
        uid = this.deviceService.getUID();
    }

    /**
     * Serializes any object to JSON and stores its bytes as an entry named fileName; an
     * IOException is logged as a warning and rethrown so the caller can roll back its own state.
     */
    protected <T> void appendMetaDataJson(T data, String fileName, Zip zip) throws IOException {
        try {
            String serializedData = JsonUtils.serialize(data);
            zipService.append(zip, serializedData.getBytes(), fileName, false);
        }
        catch(IOException e) {
            logger.log(LogLevel.Warning, "error appending " + fileName +" to ZIP: " + e.getMessage());
            throw e;
        }
    }

    /**
     * Stamps the backup with the current time before serializing, so the written backup.json
     * always carries the time it was zipped; unlike appendMetaDataJson this passes true as the
     * last append argument.
     */
    protected void appendBackupJson(Backup backup, Zip zip) throws IOException {
        try {
            backup.modificationDate = new Date();
            String serializedData = JsonUtils.serialize(backup);
            zipService.append(zip, serializedData.getBytes(), "backup.json", true);
        }
        catch(IOException e) {
            logger.log(LogLevel.Warning,"error appending backup.json to ZIP " + e.getMessage());
            throw e;
        }
    }

    /**
     * Uploads the local uid.zip under the same remote name, then chains the inflate call only when
     * the upload reports true.
     */
    protected Promise<Result<Boolean, Exception>> uploadAndInflateZip(CancelToken cancelToken) {
        return remoteIOService.uploadFile(fileIOService.getFilePath(uid + ".zip"), uid + ".zip", cancelToken)
                .then(new Result.ChainPromise<Boolean, Boolean , Exception>() {
                    @Override
                    protected Promise<Result<Boolean, Exception>> success(Boolean uploadSuccess) {
                        if (uploadSuccess) {
                            return remoteIOService.inflateZip(uid + ".zip", uid);
                        }
                        // A false upload result skips inflation and resolves with false instead of
                        // an error, so callers must check the Boolean as well as success.
                        return PromiseUtils.done(false);
                    }
                });
    }

    /**
     * Adds the counts to the caller's status object in place and reports a new FileStatus built
     * from it, so the returned object is the same one that was passed in.
     */
    protected FileStatus updateCurrentFileStatus(long bytes, int filesCount, FileStatus currentFileStatus) {
        currentFileStatus.add(filesCount,bytes);
        notificationService.reportBackupProgress(new FileStatus(currentFileStatus));

        return currentFileStatus;
    }
}
