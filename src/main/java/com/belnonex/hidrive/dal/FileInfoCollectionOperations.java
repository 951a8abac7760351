package com.belnonex.hidrive.dal;

import com.belnonex.hidrive.core.api.dal.FileInfo;

import java.util.List;

/**
 * For an empty collection both checks hold, since no item breaks either rule.
 */
public interface FileInfoCollectionOperations {

    /**
     * checks, if all items in the collection are folders
     *
     * @param items collection of items
     * @return true, iff every item in collection is a folder
     */
    boolean containsOnlyFolders(List<FileInfo> items);

    /**
     * checks, if all items in the collection are files
     *
     * @param items collection of items
     * @return true, iff every item in collection is a file
     */
    boolean containsOnlyFiles(List<FileInfo> items);

}
