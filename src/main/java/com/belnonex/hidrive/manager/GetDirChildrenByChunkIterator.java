/*
 * Pages through a remote directory's children in chunks of at most limit entries, blocking on each
 * request. Each next() fetches from the current offset, then advances offset by the number of
 * children received. It stops reporting more once a chunk comes back shorter than limit.
 */
package com.belnonex.hidrive.manager;

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.core.api.bll.directory.get.GetDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.utils.RxUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class GetDirChildrenByChunkIterator {
    private final String folderPath;
    private final int limit;
    private final ApiClientWrapper apiClientWrapper;
    private int offset = 0;
    /**
     * Starts true so the first next() always fetches, even for an empty folder.
     */
    private boolean hasNext = true;

    public boolean hasNext() {
        return hasNext;
    }

    public GetDirChildrenByChunkIterator(
            final ApiClientWrapper apiClientWrapper,
            final String folderPath,
            final int limit) {
        this.folderPath = folderPath;
        this.limit = limit;
        this.apiClientWrapper = apiClientWrapper;
    }

    public List<FileInfo> next() throws RuntimeException {
        FileInfo fileInfo = getDirInfo();
        if (fileInfo == null || fileInfo.getChilds() == null) {
            // A missing result or child list is turned into an unchecked exception rather than an
            // empty chunk.
            throw new RuntimeException("Can't get directory content");
        }
        List<FileInfo> children = fileInfo.getChilds();
        offset += children.size();
        // With limit 100, chunks of 100, 100 and 37 end iteration on the third call; an exact
        // multiple of limit needs one extra call that returns an empty list.
        hasNext = children.size() == limit;
        return new ArrayList<>(children);
    }

    private FileInfo getDirInfo() {
        Observable<FileInfo> observable = new GetDirectoryGatewayFactoryImpl(apiClientWrapper)
                .createLightGateway(folderPath, offset, limit)
                .execute()
                .map(DomainGatewayResult::getResult);
        // Blocks the calling thread until the gateway emits its result.
        return RxUtil.blockingGet(observable);
    }
}
