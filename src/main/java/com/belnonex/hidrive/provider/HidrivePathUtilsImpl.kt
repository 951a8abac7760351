/*
 * Derives parent paths and detects the root folder, using the cache root folder name from the path
 * provider.
 */
package com.belnonex.hidrive.provider

import java.io.File
import javax.inject.Inject

class HidrivePathUtilsImpl @Inject constructor(private val pathProvider: HidrivePathProvider): HidrivePathUtils {

    /**
     * "/a/b" gives "/a", "/" gives the cache root folder name, and a bare name such as "a" has no
     * parent, so it gives "".
     */
    override fun getParentPath(path: String) =
            with (File(path)) {
                if (this.path == File.separator) pathProvider.getCacheRootFolderName()
                else parentFile?.path ?: ""
    }

    /**
     * This is an exact string comparison, so "/" or a trailing slash does not match.
     */
    override fun isRootFolder(path: String): Boolean = path == pathProvider.getCacheRootFolderName()
}
