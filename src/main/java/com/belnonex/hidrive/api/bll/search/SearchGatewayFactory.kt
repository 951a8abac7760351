/*
 * Builds a cancellable gateway that returns a list of T for a given SearchQuery.
 */
package com.belnonex.hidrive.api.bll.search

import com.belnonex.hidrive.api.connection.gateway.interfaces.CancellableGateway
import com.belnonex.hidrive.views.entity_view.screen.search.query.SearchQuery

interface SearchGatewayFactory<T> {

    fun create(searchQuery: SearchQuery): CancellableGateway<List<T>>
}
