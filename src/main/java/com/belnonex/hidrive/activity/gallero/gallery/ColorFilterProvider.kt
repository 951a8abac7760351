/*
 * Supplies the fixed set of five color filters a user can choose from; the list is rebuilt on each
 * call and its order is the order shown.
 */
package com.belnonex.hidrive.activity.gallero.gallery

import com.dorrero.develop.scanbotlibrary.filter.color.ColorFilterType

class ColorFilterProvider {

    fun getAvailableFilters(): List<ColorFilterType> {
        return listOf(
            ColorFilterType.NONE,
            ColorFilterType.BINARIZED,
            ColorFilterType.COLOR_DOCUMENT,
            ColorFilterType.COLOR_ENHANCED,
            ColorFilterType.GRAY
        )
    }
}
