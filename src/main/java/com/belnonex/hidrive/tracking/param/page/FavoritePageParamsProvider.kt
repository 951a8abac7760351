/*
 * Turns a favorite flag into page params under the FAVORITE id, mapping true to "pinned" and false
 * to "not_pinned".
 */
package com.belnonex.hidrive.tracking.param.page

import com.belnonex.hidrive.core.tracker.param.ParamsProvider

class FavoritePageParamsProvider(
    private val isFavorite: Boolean
) : ParamsProvider<PageParams> {

    override fun get(): PageParams =
        PageParams().add(PageParams.ID.FAVORITE, if (isFavorite) "pinned" else "not_pinned")
}
