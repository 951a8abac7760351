/*
 * Common view of favorite download jobs: the favorited file and its remote path.
 */
package com.belnonex.hidrive.background.jobs;

import com.belnonex.hidrive.core.api.dal.FileInfo;

public interface FavoriteDownloadJob {
    FileInfo getFileInfo();

    String getRemotePath();
}
