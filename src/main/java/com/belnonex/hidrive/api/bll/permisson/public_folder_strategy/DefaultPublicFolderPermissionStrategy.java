/*
 * Reports the public folder's read and write flags by delegating to RemotePermissionManager, which
 * reads them from preferences.
 */
package com.belnonex.hidrive.api.bll.permisson.public_folder_strategy;

import com.belnonex.hidrive.api.bll.permisson.RemotePermissionManager;

public class DefaultPublicFolderPermissionStrategy implements PublicFolderPermissionStrategy {

    private final RemotePermissionManager permissionManager;

    public DefaultPublicFolderPermissionStrategy(RemotePermissionManager permissionManager) {
        this.permissionManager = permissionManager;
    }

    @Override
    public boolean publicFolderReadable() {
        // Each getter builds its own PermissionInfo. A save that lands between a readable check
        // and a writable check can therefore give answers taken from different loads.
        return permissionManager.getPublicFolderPermissionInfo().getReadable();
    }

    @Override
    public boolean publicFolderWritable() {
        return permissionManager.getPublicFolderPermissionInfo().getWritable();
    }
}
