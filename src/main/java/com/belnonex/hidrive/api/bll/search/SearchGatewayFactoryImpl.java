/*
 * Builds cancellable search gateways over remote files. Each create call pairs a new search
 * gateway, scoped to the query's source path and pattern, with a filtering decorator. The
 * decorator's predicate depends on the source type. One response transformer and one API client
 * are shared by all the gateways this factory creates.
 */
package com.belnonex.hidrive.api.bll.search;

import android.content.Context;

import com.annimon.stream.function.Predicate;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.interfaces.CancellableGateway;
import com.belnonex.hidrive.api.response.entity.RemoteFileInfoResponse;
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.api.response.entity_response_transformer.RemoteFileInfoResponseTransformer;
import com.belnonex.hidrive.views.entity_view.screen.search.query.SearchQuery;
import com.belnonex.hidrive.views.entity_view.screen.search.query.Source;

import java.util.List;

public class SearchGatewayFactoryImpl implements SearchGatewayFactory<RemoteFileInfo> {
    private final ResponseTransformer<RemoteFileInfoResponse, RemoteFileInfo> remoteFileInfoResponseTransformer;
    /**
     * A fixed maximum passed to every search gateway, whatever the query.
     */
    private static final int SEARCH_LIMIT = 1000;
    private final ApiClientWrapper apiClientWrapper;
    private final Context context;

    public SearchGatewayFactoryImpl(final Context context, final ApiClientWrapper apiClientWrapper) {
        this.context = context;
        this.apiClientWrapper = apiClientWrapper;
        remoteFileInfoResponseTransformer = new RemoteFileInfoResponseTransformer();
    }

    /**
     * The raw cast is unchecked, so the list element type is not verified at runtime.
     */
    @Override
    public CancellableGateway<List<RemoteFileInfo>> create(final SearchQuery searchQuery) {
        // The decorator is a gateway of List<? extends RemoteFileInfo> as Kotlin writes it for Java.
        return (CancellableGateway) new FilteringSearchGatewayDecorator<>(
                new SearchGateway<>(
                        searchQuery.getSource().getPath(),
                        searchQuery.getPattern(),
                        SEARCH_LIMIT,
                        apiClientWrapper,
                        remoteFileInfoResponseTransformer),
                createFilter(searchQuery.getSource()));
    }

    private Predicate<RemoteFileInfo> createFilter(final Source searchSource) {
        // Team-folder sources drop entries under the users folder. Every other source type falls
        // to the default and is filtered by a predicate built from the source's own path.
        switch (searchSource.getType()) {
            case TEAM_FOLDER:
                return new ExcludeUsersFolderPredicate(context);
            default:
                return new ExcludeRootPathPredicate(searchSource.getPath());
        }
    }
}
