/*
 * Maps every page parameter ID to its key string, for example VIEW_TYPE gives "5" and SORTING_TYPE
 * gives "8".
 */
package com.belnonex.hidrive.tracking.webtrek

import com.belnonex.hidrive.core.optional.Optional
import com.belnonex.hidrive.core.tracker.param.ParamConverter
import com.belnonex.hidrive.tracking.param.page.PageParams

open class WebtrekkPageParamConverter : ParamConverter<PageParams.ID, Optional<String>> {

    override fun convert(input: PageParams.ID): Optional<String> {
        // There is no else branch, so this when expression must cover every PageParams.ID, and
        // adding an ID there requires adding a mapping here. Keys "3" and "4" are not assigned.
        return when (input) {
            PageParams.ID.ORIENTATION -> Optional.of("1")
            PageParams.ID.LANGUAGE -> Optional.of("2")
            PageParams.ID.VIEW_TYPE -> Optional.of("5")
            PageParams.ID.SORTING_ORDER -> Optional.of("6")
            PageParams.ID.FAVORITE -> Optional.of("7")
            PageParams.ID.SORTING_TYPE -> Optional.of("8")
        }
    }
}
