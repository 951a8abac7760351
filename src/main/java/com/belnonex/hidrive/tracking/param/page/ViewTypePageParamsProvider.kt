/*
 * Reports whether the entity view is shown as a list or a grid as a page parameter, read from the
 * stored display params on each get.
 */
package com.belnonex.hidrive.tracking.param.page

import com.belnonex.hidrive.core.tracker.param.ParamsProvider
import com.belnonex.hidrive.core.utils.file_view_display_params.DisplayMode
import com.belnonex.hidrive.entity_view.entity_view_display_params_provider.PreferenceEntityViewDisplayParamsProvider

internal class ViewTypePageParamsProvider(private val displayProvider: PreferenceEntityViewDisplayParamsProvider) :
        ParamsProvider<PageParams> {

    private val viewType: String
        get() =
            when (displayProvider.entityViewDisplayParams.displayMode) {
                DisplayMode.LIST, null -> "list"
                DisplayMode.GRID -> "grid"
            }

    override fun get(): PageParams = PageParams().add(PageParams.ID.VIEW_TYPE, viewType)
}
