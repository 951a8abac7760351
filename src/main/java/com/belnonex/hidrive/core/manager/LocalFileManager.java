/*
 * Serves local directory lookups through the same interface as remote ones without any I/O: every
 * getDirInfo overload ignores the gateway factory, page, page size and sort order and emits a
 * single LocalFileInfo built from the given name, then completes.
 */
package com.belnonex.hidrive.core.manager;

import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.dal.LocalFileInfo;
import com.belnonex.hidrive.core.manager.interfaces.sharelink.ILocalFileManager;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;

import io.reactivex.Observable;

public class LocalFileManager implements ILocalFileManager {

    @Override
    public Observable<FileInfo> getDirInfo(String filename, GetFileGatewayFactory gatewayFactory, int pageNumber, int itemsPerPage, SortType sortType) {
        return createLocalFileInfo(filename);
    }

    @Override
    public Observable<FileInfo> getDirInfo(String filename, GetFileGatewayFactory gatewayFactory, SortType sortType) {
        return createLocalFileInfo(filename);
    }

    @Override
    public Observable<FileInfo> getDirInfo(String filename, GetFileGatewayFactory gatewayFactory) {
        return createLocalFileInfo(filename);
    }

    private Observable<FileInfo> createLocalFileInfo(String filename){
        // Observable.just takes an object built at call time, so the LocalFileInfo is created
        // before anyone subscribes.
        return Observable.just(new LocalFileInfo(filename));
    }
}
