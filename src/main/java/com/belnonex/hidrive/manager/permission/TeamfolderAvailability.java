/*
 * Answers from the readable-teamfolder flag held in preferences, as read through
 * RemotePermissionManager, so no network call is made; it is true when the stored flag says at
 * least one teamfolder is readable.
 */
package com.belnonex.hidrive.manager.permission;

import androidx.annotation.NonNull;

import com.google.inject.Inject;
import com.belnonex.hidrive.core.utils.availability.Availability;

public class TeamfolderAvailability implements Availability {
    @NonNull
    private final RemotePermissionManager permissionManager;

    @Inject
    public TeamfolderAvailability(@NonNull RemotePermissionManager permissionManager) {
        this.permissionManager = permissionManager;
    }

    @Override
    public boolean available() {
        TeamfoldersInfo teamfoldersInfo = permissionManager.getPublicFolderPermissionInfo();
        return teamfoldersInfo.getHasReadableTeamfolder();
    }
}
