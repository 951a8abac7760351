package com.belnonex.hidrive.manager.permission.teamfolder_permission_loader;

import com.belnonex.hidrive.core.api.dal.FileInfo;

import io.reactivex.Single;

/**
 * Finds out whether the user may write into a folder (e.g. of a team folder).
 */
public interface FolderPermissionLoader {

    Single<Boolean> isFolderWritable(FileInfo fileInfo);

    Single<Boolean> isFolderWritable(String folderPath);
}
