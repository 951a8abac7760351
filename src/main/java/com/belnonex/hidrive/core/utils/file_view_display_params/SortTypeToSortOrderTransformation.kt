/*
 * Turns a SortType chosen for the file view into the SortingOrder the directory API takes. Each of
 * the six known sort types becomes a CompositeSorting that puts TypeAscending first and then one
 * field key with its direction. Any other SortType value gets TypeAscending on its own.
 */
package com.belnonex.hidrive.core.utils.file_view_display_params

import com.belnonex.hidrive.api.bll.directory.get.SortingOrder
import com.belnonex.hidrive.core.interfaces.actions.Transformation

class SortTypeToSortOrderTransformation : Transformation<SortType, SortingOrder> {

    /**
     * Because of the else branch, a new SortType without its own branch still compiles and falls
     * back to TypeAscending only, instead of failing the exhaustiveness check.
     */
    override infix fun transform(from: SortType): SortingOrder =
        when (from) {
            // The branches differ only in their second key; for example, SIZE_DESC yields
            // CompositeSorting(TypeAscending, SizeDescending) and DATE_ASC yields
            // CompositeSorting(TypeAscending, ModificationTimeAscending).
            SortType.NAME_ASC -> SortingOrder.CompositeSorting(
                SortingOrder.TypeAscending(),
                SortingOrder.NameAscending()
            )
            SortType.NAME_DESC -> SortingOrder.CompositeSorting(
                SortingOrder.TypeAscending(),
                SortingOrder.NameDescending()
            )
            SortType.DATE_ASC -> SortingOrder.CompositeSorting(
                SortingOrder.TypeAscending(),
                SortingOrder.ModificationTimeAscending()
            )
            SortType.DATE_DESC -> SortingOrder.CompositeSorting(
                SortingOrder.TypeAscending(),
                SortingOrder.ModificationTimeDescending()
            )
            SortType.SIZE_ASC -> SortingOrder.CompositeSorting(
                SortingOrder.TypeAscending(),
                SortingOrder.SizeAscending()
            )
            SortType.SIZE_DESC -> SortingOrder.CompositeSorting(
                SortingOrder.TypeAscending(),
                SortingOrder.SizeDescending()
            )
            else -> SortingOrder.TypeAscending()
        }
}
