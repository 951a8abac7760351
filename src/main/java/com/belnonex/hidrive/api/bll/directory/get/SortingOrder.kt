package com.belnonex.hidrive.api.bll.directory.get

/**
 * The sealed class representing the possible sorting order.
 * The list of possible values of the [sorting] property:
 *   - "" - no sorting
 *   - "name" - the member's name in alphabetical order, ascending
 *   - "-name" - the member's name in reverse alphabetical order, descending
 *   - "type" - the member's type, ascending
 *   - "-type" - the member's type in reverse alphabetical order, descending
 *   - "mtime" - the member's modification date, ascending
 *   - "-mtime" - the member's modification date, descending
 *   - "size" - the member's size, ascending
 *   - "-size" - the member's size, descending
 */
sealed class SortingOrder private constructor(val sorting: String) {
    class None : SortingOrder("")
    class NameAscending : SortingOrder("name")
    class NameDescending : SortingOrder("-name")
    class TypeAscending : SortingOrder("type")
    class TypeDescending : SortingOrder("-type")
    class ModificationTimeAscending : SortingOrder("mtime")
    class ModificationTimeDescending : SortingOrder("-mtime")
    class SizeAscending : SortingOrder("size")
    class SizeDescending : SortingOrder("-size")

    /**
     * The first order is joined with the rest by commas. For example, NameAscending and
     * SizeDescending give "name,-size". The first order is required so the value never starts with
     * a comma.
     */
    class CompositeSorting(sortingOrder: SortingOrder, vararg sortingOrders: SortingOrder)
        : SortingOrder(
            (listOf(sortingOrder) + sortingOrders).joinToString(separator = ",",
                    transform = { sortOrder -> sortOrder.sorting }))
}
