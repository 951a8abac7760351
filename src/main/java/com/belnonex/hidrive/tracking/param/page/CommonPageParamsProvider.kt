/*
 * Gathers the common page parameters, language first and then screen orientation, by combining two
 * providers through CompositePageParamsProvider and wrapping the result in a new PageParams; the
 * values are read again on each get call.
 */
package com.belnonex.hidrive.tracking.param.page

import android.content.Context

import com.belnonex.hidrive.core.tracker.param.ParamsProvider

internal class CommonPageParamsProvider(private val context: Context) : ParamsProvider<PageParams> {
    override fun get(): PageParams = PageParams().add(
            CompositePageParamsProvider()
                    .addProvider(LanguagePageParamsProvider())
                    .addProvider(OrientationPageParamsProvider(context))
                    .get()
    )
}
