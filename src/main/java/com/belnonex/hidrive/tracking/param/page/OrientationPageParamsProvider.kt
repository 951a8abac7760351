/*
 * Reports the current screen orientation as a page parameter, read from the context's
 * configuration each time get is called.
 */
package com.belnonex.hidrive.tracking.param.page

import android.content.Context
import android.content.res.Configuration

import com.belnonex.hidrive.core.tracker.param.ParamsProvider

internal class OrientationPageParamsProvider(private val context: Context) : ParamsProvider<PageParams> {

    /**
     * Any value other than portrait, including undefined or square orientations, is reported as
     * landscape.
     */
    private val orientation: String
        get() = if (Configuration.ORIENTATION_PORTRAIT == context.resources.configuration.orientation) {
            "portrait"
        } else {
            "landscape"
        }

    override fun get(): PageParams = PageParams().add(PageParams.ID.ORIENTATION, orientation)
}
