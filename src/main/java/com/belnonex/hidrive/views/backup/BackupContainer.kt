package com.belnonex.hidrive.views.backup

import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle

/**
 * Custom interface, for passing some actions/events from [BackupFragment] to it's container.
 */
interface BackupContainer : BackupNavigation, RestoreSectionNavigation {

    /**
     * Passes view display bundle to it's container.
     */
    fun onBackupContentChanged(entityViewDisplayBundle: EntityViewDisplayBundle?, isRoot: Boolean)

    /**
     * Triggers navigation back in container.
     */
    fun onBackupViewNavigateBack()

    /**
     * Used for situation, when container requires to
     * inform parent activity about permission denied.
     */
    fun onPermissionDenied()
}
