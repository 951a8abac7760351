/*
 * Builds changelog gateways for a requested language. Each one pairs the shared ApiClientWrapper
 * with a new ChangelogResponseTransformer that maps the response into Changelog.
 */
package com.belnonex.hidrive.core.api.bll.news

import com.belnonex.hidrive.api.bll.news.ChangelogGateway
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.core.api.dal.Changelog

internal class ChangelogResponseFactoryImpl(private val apiClientWrapper: ApiClientWrapper) : ChangelogResponseFactory {

    override fun create(language: String): Gateway<Changelog> {
        // The transformer uses its default ChangelogNewsResponseTransformer and is created per
        // call, so each gateway has its own mapping chain.
        return ChangelogGateway(
            language,
            apiClientWrapper,
            ChangelogResponseTransformer()
        )
    }
}
