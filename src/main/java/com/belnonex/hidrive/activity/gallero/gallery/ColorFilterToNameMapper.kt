/*
 * Turns a color filter type into its localized display label by reading the matching string
 * resource through the given context.
 */
package com.belnonex.hidrive.activity.gallero.gallery

import android.content.Context
import com.belnonex.hidrive.R
import com.dorrero.develop.scanbotlibrary.filter.color.ColorFilterType

class ColorFilterToNameMapper {

    fun map(colorFilterType: ColorFilterType, context: Context): String {
        // This `when` has no else branch yet is returned as a value, so these five branches must
        // cover every filter type; adding a new type stops compilation here until it gets a label.
        return when (colorFilterType) {
            ColorFilterType.NONE -> context.getString(R.string.gallero_filter_none)
            ColorFilterType.BINARIZED -> context.getString(R.string.gallero_filter_binarized)
            ColorFilterType.COLOR_DOCUMENT -> context.getString(R.string.gallero_filter_color_document)
            ColorFilterType.COLOR_ENHANCED -> context.getString(R.string.gallero_filter_color_enhanced)
            ColorFilterType.GRAY -> context.getString(R.string.gallero_filter_gray)
        }
    }
}
