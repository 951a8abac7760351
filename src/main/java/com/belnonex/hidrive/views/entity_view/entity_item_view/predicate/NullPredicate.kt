/*
 * Predicate that rejects every value: satisfied is false for any input.
 */
package com.belnonex.hidrive.views.entity_view.entity_item_view.predicate

import com.belnonex.hidrive.core.interfaces.predicate.Predicate

class NullPredicate<T> : Predicate<T> {
    override fun satisfied(value: T): Boolean = false
}
