/*
 * Removes a remote member when it is a .zip file, passes the delete to the remote I/O service and
 * reports a failure only through the logger.
 */
package de.belnonex.backupsdk.Migrations;

import de.belnonex.backupsdk.App.IMember;
import de.belnonex.backupsdk.App.LogLevel;
import de.belnonex.backupsdk.HDAdapter.ILogger;
import de.belnonex.backupsdk.HDAdapter.Services.IRemoteIOService;

import me.tatarka.ipromise.Result;

public class Migrations implements IMigrations {

    private IRemoteIOService _remoteIOService;
    private ILogger _logger;

    public Migrations(IRemoteIOService remoteIOService, ILogger logger){

        _remoteIOService = remoteIOService;
        _logger = logger;
    }

    @Override
    public void deleteZipIfExistsOutsideOfBackupFolder(IMember member) {

        // Directories and files without the .zip suffix are left alone, and no remote call is made
        // for them.
        boolean isZipFile = isZipFile(member);
        if(isZipFile) {
            // Only the error callback is overridden, so a success result is ignored. A failure
            // becomes a Warning log entry and is not passed back to the caller.
            _remoteIOService.deleteFile(member.getFullName()).listen(new Result.Listener<Boolean, Exception>() {
                @Override
                protected void error(Exception e) {
                    _logger.log(LogLevel.Warning, "Failed to delete .zip-File: " + e.getMessage());
                }
            });
        }
    }

    private boolean isZipFile(IMember member){

        // The suffix check is case-sensitive, so "a.ZIP" does not match.
        return member.getType() == IMember.MemberType.File &&
                member.getFullName().endsWith(".zip");
    }
}
