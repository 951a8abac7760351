/*
 * Creates a target directory of type T for an item under its parent.
 */
package com.belnonex.hidrive.background.jobs.download_directory;

import com.belnonex.hidrive.core.api.dal.FileInfo;

public interface TargetDownloadDirectoryCreator<T> {

    T create(T parent, FileInfo itemInfo);
}
