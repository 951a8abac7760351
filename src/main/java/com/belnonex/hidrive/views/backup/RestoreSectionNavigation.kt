/*
 * Declares one callback for navigating to the restore section with a backup.
 */
package com.belnonex.hidrive.views.backup

import com.syvera.backup_details.BackupInformation

interface RestoreSectionNavigation {

    /**
     * The argument is nullable, so implementers must handle a missing backup.
     */
    fun navigateToRestoreSection(backupInformation: BackupInformation?)

}
