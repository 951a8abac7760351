/*
 * Reports gallery availability by reading the flag that RemotePermissionManager stored in
 * preferences, so the answer reflects its last successful load.
 */
package com.belnonex.hidrive.api.bll.permisson.gallery;

import com.belnonex.hidrive.api.bll.permisson.RemotePermissionManager;

public class DefaultGalleryPermissionStrategy implements GalleryPermissionStrategy {

    private final RemotePermissionManager permissionManager;

    public DefaultGalleryPermissionStrategy(RemotePermissionManager permissionManager) {
        this.permissionManager = permissionManager;
    }

    @Override
    public boolean isAvailable() {
        return permissionManager.getGalleryAvailability();
    }
}
