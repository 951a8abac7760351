package com.belnonex.hidrive.views.entity_view.screen.remote

import com.belnonex.hidrive.core.interfaces.predicate.Predicate
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.EntityViewModelListener

/**
 * Acts as a load listener whose predicate reports whether a load is in progress. The flag turns on
 * when loading begins and off after items arrive, after an error, or on completion.
 */
class ItemsAreLoadingPredicate<Item>: Predicate<Any>, EntityViewModelListener<Item> {

    private var isLoading = false

    /**
     * The argument is ignored, and the result is only the current loading flag.
     */
    override fun satisfied(value: Any?): Boolean {
        return isLoading
    }

    override fun onBeganLoadItems() {
        isLoading = true
    }

    override fun onItemsLoaded(items: List<Item>, offset: Int, limit: Int) {
        isLoading = false
    }

    override fun onLoadItemsError(throwable: Throwable?) {
        isLoading = false
    }

    override fun onLoadItemsCompleted() {
        isLoading = false
    }
}
