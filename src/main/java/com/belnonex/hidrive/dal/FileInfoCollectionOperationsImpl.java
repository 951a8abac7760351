/*
 * Tests whether a list of FileInfo entries is all directories or all plain files by counting
 * entries of the other kind and checking for zero. An empty list satisfies both checks.
 */
package com.belnonex.hidrive.dal;

import com.annimon.stream.Stream;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;

import java.util.List;

public class FileInfoCollectionOperationsImpl implements FileInfoCollectionOperations {

    @Override
    public boolean containsOnlyFolders(List<FileInfo> files) {
        return Stream.of(files)
                .filter(file -> !file.isDirectory())
                .count() == 0;
    }

    @Override
    public boolean containsOnlyFiles(List<FileInfo> files) {
        return Stream.of(files)
                .filter(IGalleryInfo::isDirectory)
                .count() == 0;
    }
}
