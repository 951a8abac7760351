/*
 * Builds a batch delete gateway: it maps each FileInfo to its full path with annimon Stream, then
 * hands that path list, the recursion flag and a new DeleteFsResponseTransformer to
 * DeleteFsGateway.
 */
package com.belnonex.hidrive.core.api.bll.filesystem.delete_fs;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.belnonex.hidrive.api.bll.filesystem.delete_fs.DeleteFsGateway;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.core.api.dal.DeleteFs;
import com.belnonex.hidrive.core.api.dal.FileInfo;

import java.util.ArrayList;
import java.util.List;

public class DeleteFsGatewayFactoryImpl implements DeleteFsGatewayFactory {
    private final ApiClientWrapper apiClientWrapper;

    public DeleteFsGatewayFactoryImpl(ApiClientWrapper apiClientWrapper) {
        this.apiClientWrapper = apiClientWrapper;
    }

    @Override
    public DeleteFsGateway<DeleteFs> create(List<FileInfo> fileInfos, boolean recursive) {
        // Order and duplicates are kept and an empty input gives an empty list; for example, two
        // FileInfo entries give their two full paths in the same order.
        List<String> fullPaths = Stream.of(fileInfos)
                .map(new Function<FileInfo, String>() {
                    @Override
                    public String apply(FileInfo value) {
                        return value.getFullPath();
                    }
                })
                .toList();
        // The paths are copied into a new ArrayList before being passed on.
        return new DeleteFsGateway<>(new ArrayList<>(fullPaths), recursive, apiClientWrapper, new DeleteFsResponseTransformer());
    }
}
