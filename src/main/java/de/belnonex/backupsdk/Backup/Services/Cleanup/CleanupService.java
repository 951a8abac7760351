/*
 * Deletes the archive named after this device's UID plus ".zip" through the remote IO service and
 * maps the delete result: a RemoteFileNotExistsException becomes success(true), while every other
 * success or error passes through unchanged. The backup argument is not read.
 */
package de.belnonex.backupsdk.Backup.Services.Cleanup;

import de.belnonex.backupsdk.Backup.Exceptions.RemoteFileNotExistsException;
import de.belnonex.backupsdk.Backup.Models.Backup;
import de.belnonex.backupsdk.Backup.Services.DeviceUID.IDeviceService;
import de.belnonex.backupsdk.HDAdapter.Services.IRemoteIOService;

import me.tatarka.ipromise.Promise;
import me.tatarka.ipromise.Result;

/**
 * Deletes the uploaded "<uid>.zip" from the server once it has been inflated into the backup
 * folder.
 */
public class CleanupService implements ICleanupService {
    private final IRemoteIOService remoteIOService;
    private final IDeviceService deviceService;

    public CleanupService(IRemoteIOService remoteIOService, IDeviceService deviceService) {
        this.remoteIOService = remoteIOService;
        this.deviceService = deviceService;
    }

    /**
     * An archive that is already gone counts as cleaned up.
     */
    @Override
    public Promise<Result<Boolean, Exception>> cleanup(Backup backup) {
        // The name depends only on the device UID, so each cleanup on this device targets the same
        // remote file.
        return remoteIOService.deleteFile(deviceService.getUID() + ".zip")
                .then(new me.tatarka.ipromise.func.Map<Result<Boolean, Exception>, Result<Boolean, Exception>>() {
                    @Override
                    public Result<Boolean, Exception> map(Result<Boolean, Exception> result) {
                        // Any other error stays an error, for the caller to handle.
                        if (result.isError() && result.getError() instanceof RemoteFileNotExistsException) {
                            return Result.success(true);
                        }
                        return result;
                    }
                });
    }
}
