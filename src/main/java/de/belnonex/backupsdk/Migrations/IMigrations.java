/*
 * Contract, implemented by Migrations, for deleting a remote .zip member.
 */
package de.belnonex.backupsdk.Migrations;

import de.belnonex.backupsdk.App.IMember;

public interface IMigrations {

    void deleteZipIfExistsOutsideOfBackupFolder(IMember member);
}
