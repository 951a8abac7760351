/*
 * Builds directory-listing gateways over one shared ApiClientWrapper. Single-page requests become
 * GetDirectoryGateway or LightGetDirectoryGateway objects, each with a new
 * RemoteFileInfoResponseTransformer. Whole-directory requests wrap a callback in
 * GetFullDirectoryGateway, which passes offset and limit and calls back into the paged methods
 * here. Overloads without a SortingOrder pass SortingOrder.None.
 */
package com.belnonex.hidrive.core.api.bll.directory.get;

import com.belnonex.hidrive.api.bll.directory.get.GetDirectoryGateway;
import com.belnonex.hidrive.api.bll.directory.get.LightGetDirectoryGateway;
import com.belnonex.hidrive.api.bll.directory.get.SortingOrder;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.api.response.entity_response_transformer.RemoteFileInfoResponseTransformer;

public class GetDirectoryGatewayFactoryImpl implements GetDirectoryGatewayFactory {
    private final ApiClientWrapper apiClientWrapper;

    public GetDirectoryGatewayFactoryImpl(ApiClientWrapper apiClientWrapper) {
        this.apiClientWrapper = apiClientWrapper;
    }

    @Override
    public Gateway<RemoteFileInfo> create(final String path, final boolean isRecursive) {
        return create(path, isRecursive, new SortingOrder.None());
    }

    @Override
    public Gateway<RemoteFileInfo> create(final String path, final boolean isRecursive, final SortingOrder sortingOrder) {
        // The anonymous factory captures path, recursion flag and sort order, so every page
        // request reuses them and only offset and limit change per call.
        return new GetFullDirectoryGateway(new GetFullDirectoryGateway.GetDirectoryGatewayFactory() {
            @Override
            public Gateway<RemoteFileInfo> create(int offset, int limit) {
                // The qualified this is required because the inner class's own create method hides
                // every outer create overload by name; note the swap from (offset, limit) to
                // (limit, offset).
                return GetDirectoryGatewayFactoryImpl.this.create(path, isRecursive, limit, offset, sortingOrder);
            }
        });
    }

    @Override
    public GetDirectoryGateway<RemoteFileInfo> create(String path, boolean is_recursive, int limit, int offset) {
        return create(path, is_recursive, limit, offset, new SortingOrder.None());
    }

    @Override
    public GetDirectoryGateway<RemoteFileInfo> create(String path, boolean is_recursive, int limit, int offset, SortingOrder sortingOrder) {
        return new GetDirectoryGateway<RemoteFileInfo>(path, is_recursive, limit, offset, sortingOrder, apiClientWrapper, new RemoteFileInfoResponseTransformer());
    }

    @Override
    public Gateway<RemoteFileInfo> createLightGateway(String path, int limit, int offset) {
        return new LightGetDirectoryGateway<>(path, limit, offset, apiClientWrapper, new RemoteFileInfoResponseTransformer());
    }

    @Override
    public Gateway<RemoteFileInfo> createLightGateway(final String path) {
        // Same paging scheme as the full create, but each page is a light gateway, which takes no
        // recursion flag or sort order.
        return new GetFullDirectoryGateway((offset, limit) -> createLightGateway(path, limit, offset));
    }
}
