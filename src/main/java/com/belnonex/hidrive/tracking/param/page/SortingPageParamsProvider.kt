/*
 * Translates the stored entity-view sort setting into two page parameters, a sort field and a sort
 * direction, re-reading the setting on each access.
 */
package com.belnonex.hidrive.tracking.param.page

import com.belnonex.hidrive.core.tracker.param.ParamsProvider
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType
import com.belnonex.hidrive.entity_view.entity_view_display_params_provider.PreferenceEntityViewDisplayParamsProvider

internal class SortingPageParamsProvider(private val displayProvider: PreferenceEntityViewDisplayParamsProvider) : ParamsProvider<PageParams> {

    /**
     * Because this when is an expression, it must cover every SortType plus null, so adding a sort
     * type will not compile until it is mapped here.
     */
    private val sortingType: String
        get() =
            when (displayProvider.entityViewDisplayParams.sortType) {
                // An unset sort type is reported as sorting by name.
                SortType.NAME_ASC, SortType.NAME_DESC, null -> "name"
                SortType.DATE_ASC, SortType.DATE_DESC -> "date"
                SortType.SIZE_ASC, SortType.SIZE_DESC -> "size"
                SortType.TYPE -> "type"
            }

    private val sortingOrder: String
        get() {
            // TYPE has no direction of its own and is reported as ascending, while null falls into
            // else, so an unset sort reads as name with desc.
            return when (displayProvider.entityViewDisplayParams.sortType) {
                SortType.NAME_ASC, SortType.DATE_ASC, SortType.SIZE_ASC, SortType.TYPE -> "asc"
                else -> "desc"
            }
        }

    override fun get(): PageParams = PageParams()
            .add(PageParams.ID.SORTING_TYPE, sortingType)
            .add(PageParams.ID.SORTING_ORDER, sortingOrder)
}
