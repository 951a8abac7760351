/*
 * Loads the children of one local directory as a single list, bridging the RxJava 2 stream from
 * the local file manager into the RxJava 1 Observable that the Gateway interface returns.
 */
package com.belnonex.hidrive.entity_view.entity_gateway.local;

import com.sellalin.zuzik.itemsview.gateway.Gateway;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.manager.interfaces.sharelink.ILocalFileManager;

import hu.akarnokd.rxjava.interop.RxJavaInterop;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;

import java.util.List;

class LocalFilesGateway implements Gateway<List<FileInfo>> {

    private final ILocalFileManager localFileManager;
    private final String path;
    private final ApiClientWrapper apiClientWrapper;

    public LocalFilesGateway(ILocalFileManager localFileManager, String path,
                             ApiClientWrapper apiClientWrapper) {
        this.localFileManager = localFileManager;
        this.path = path;
        this.apiClientWrapper = apiClientWrapper;
    }

    @Override
    public rx.Observable<List<FileInfo>> execute() {
        // Each emitted directory info is reduced to its child list; BUFFER keeps every emitted
        // list during the conversion if the subscriber lags.
        return RxJavaInterop.toV1Observable(localFileManager.getDirInfo(path, new GetFileGatewayFactoryImpl(apiClientWrapper))
                .map(FileInfo::getChilds), BackpressureStrategy.BUFFER);
    }

}
