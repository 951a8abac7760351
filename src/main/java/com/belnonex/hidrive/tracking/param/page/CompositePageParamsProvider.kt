/*
 * Merges the output of any number of page-parameter providers into one PageParams, added through a
 * chainable builder call.
 */
package com.belnonex.hidrive.tracking.param.page

import com.belnonex.hidrive.core.tracker.param.ParamsProvider

internal class CompositePageParamsProvider : ParamsProvider<PageParams> {

    private val providers = ArrayList<ParamsProvider<PageParams>>()

    fun addProvider(provider: ParamsProvider<PageParams>): CompositePageParamsProvider {
        providers.add(provider)
        return this
    }

    /**
     * Providers are queried in the order they were added, and each result is merged into the
     * running PageParams; with no providers, a bare PageParams() is returned.
     */
    override fun get(): PageParams {
        var pageParams = PageParams()
        providers.forEach {
            pageParams = pageParams.add(it.get())
        }
        return pageParams
    }
}
