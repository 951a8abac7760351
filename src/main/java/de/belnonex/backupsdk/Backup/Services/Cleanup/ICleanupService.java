package de.belnonex.backupsdk.Backup.Services.Cleanup;

import de.belnonex.backupsdk.Backup.Models.Backup;

import me.tatarka.ipromise.Promise;
import me.tatarka.ipromise.Result;

public interface ICleanupService {
    /**
     * Removes what a finished backup run left on the server besides the backup itself.
     */
    Promise<Result<Boolean, Exception>> cleanup(Backup backup);
}
