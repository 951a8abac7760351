/*
 * Emits true, as an RxJava 1 Single, when a file is in favorites but not yet loaded, bridging the
 * RxJava 2 favorites lookup through RxJavaInterop.
 */
package com.belnonex.hidrive.views.entity_view.entity_item_view.predicate

import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.core.interfaces.predicate.RxPredicate
import com.belnonex.hidrive.core.manager.interfaces.IFavoritesController

import hu.akarnokd.rxjava.interop.RxJavaInterop
import io.reactivex.Single

class FileProcessingToFavoritesPredicate(
        private val favoritesController: IFavoritesController
) : RxPredicate<FileInfo> {
    override fun satisfied(value: FileInfo): rx.Single<Boolean> = RxJavaInterop.toV1Single(
            favoritesController.isInFavoritesSingle(value).flatMap {
                // The && short-circuits, so isFileLoaded is checked only for files that the lookup
                // reports as favorites.
                Single.just(it && !favoritesController.isFileLoaded(value))
            })
}
