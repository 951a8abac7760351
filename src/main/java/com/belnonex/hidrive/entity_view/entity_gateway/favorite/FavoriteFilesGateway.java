/*
 * Exposes every favorite, sorted by name ascending, as an RxJava 1 observable for the items-view
 * gateway interface. It bridges from the RxJava 2 result of the favorites controller.
 */
package com.belnonex.hidrive.entity_view.entity_gateway.favorite;

import com.sellalin.zuzik.itemsview.gateway.Gateway;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;
import com.belnonex.hidrive.manager.FavoritesController;

import hu.akarnokd.rxjava.interop.RxJavaInterop;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;

import java.util.List;

class FavoriteFilesGateway implements Gateway<List<FileInfo>> {

    private final FavoritesController favoritesController;

    public FavoriteFilesGateway(FavoritesController favoritesController) {
        this.favoritesController = favoritesController;
    }


    @Override
    public rx.Observable<List<FileInfo>> execute() {
        // BUFFER backpressure keeps every emitted list when the v1 subscriber is slower, instead
        // of dropping any.
        return RxJavaInterop.toV1Observable(favoritesController.getAllAsFiles(SortType.NAME_ASC).toObservable(), BackpressureStrategy.BUFFER);
    }
}
