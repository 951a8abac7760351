package de.belnonex.backupsdk.Backup.Services.DeviceUID;

import me.tatarka.ipromise.Promise;
import me.tatarka.ipromise.Result;

/**
 * Identifies this device: its stable UID, which names its backup folder, and its model name.
 */
public interface IDeviceService {
    String getUID();

    String getInstallationId();

    Promise<Result<String, Exception>> getModelName();
}
