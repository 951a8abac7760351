/*
 * Declares directory lookups that emit FileInfo for a path through the given gateway factory; the
 * overloads add a sort order, then an offset and limit for paging.
 */
package com.belnonex.hidrive.core.manager.interfaces.sharelink;

import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;

import io.reactivex.Observable;

public interface FileManager {
    Observable<FileInfo> getDirInfo(String path, GetFileGatewayFactory factory);

    Observable<FileInfo> getDirInfo(String path, GetFileGatewayFactory factory, SortType sortType);

    Observable<FileInfo> getDirInfo(String path, GetFileGatewayFactory factory, int offset, int limit, SortType sortType);
}
