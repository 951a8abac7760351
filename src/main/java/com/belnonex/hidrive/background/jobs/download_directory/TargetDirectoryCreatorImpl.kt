package com.belnonex.hidrive.background.jobs.download_directory

import androidx.documentfile.provider.DocumentFile
import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.core.utils.FileUtils

class TargetDirectoryCreatorImpl(
    private val currentUserPath: () -> String
) : TargetDownloadDirectoryCreator<DocumentFile> {
    /**
     * Mirrors the file's parent path, relative to the user path, under destination; e.g. user
     * "/u", file "/u/a/b/f.txt" gives destination/a/b.
     */
    override fun create(destination: DocumentFile, forFile: FileInfo): DocumentFile {
        var temp = destination
        val parent = FileUtils.getParentDirPath(forFile.path)
        if (parent == currentUserPath()) return destination
        // search or create file tree
        parent.replaceFirst(currentUserPath(), "")
            .split("/")
            .asSequence()
            .filter { it.isNotEmpty() }
            .map { it.trim() }
            .forEach { item ->
                // find or create tree that represent parent parentDocumentFile of current file
                val existed = temp.findFile(item)
                // An entry that findFile returns but that no longer exists is created again.
                temp = if (existed == null || !existed.exists()) {
                    // a failed directory creation restarts from the destination root
                    temp.createDirectory(item) ?: destination
                } else {
                    existed
                }
            }
        return temp
    }
}
