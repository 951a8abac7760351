/*
 * Extends the SDK's HiDrive adapter with backup removal and root backup directory creation, each
 * reporting a boolean through a Completion callback.
 */
package com.syvera.general;

import de.belnonex.backupsdk.App.IHidriveAdapter;

public interface RemoteBackupAdapter extends IHidriveAdapter {

    void removeBackup(String backupId, Completion<Boolean> completion);
    void createRootBackupDir(Completion<Boolean> completion);
}
