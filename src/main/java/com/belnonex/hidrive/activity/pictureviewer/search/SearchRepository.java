/*
 * Storage for search result files: read all, append a list, clear.
 */
package com.belnonex.hidrive.activity.pictureviewer.search;

import com.belnonex.hidrive.core.api.dal.FileInfo;

import java.util.List;

public interface SearchRepository {

    List<FileInfo> getAll();

    void save(List<FileInfo> list);

    void clear();
}
