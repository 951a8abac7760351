package de.belnonex.backupsdk.Backup.Services.Access;

import de.belnonex.backupsdk.Backup.Models.Settings;

import me.tatarka.ipromise.Promise;
import me.tatarka.ipromise.Result;

/**
 * Makes sure the app holds the permissions a backup or restore of the chosen kinds needs.
 */
public interface IAccessService {
    /**
     * Succeeds once every needed permission is granted; fails with an AccessServiceException
     * otherwise.
     */
    Promise<Result<Object, Exception>> checkAccess(Settings settings);
}
