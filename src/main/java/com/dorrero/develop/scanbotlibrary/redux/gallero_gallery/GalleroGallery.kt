/*
 * Declares the gallery screen's contract: the state the model holds, the bundles that pair a page
 * with the change asked for it, what the view shows and reports, and the model's inputs.
 */
package com.dorrero.develop.scanbotlibrary.redux.gallero_gallery

import com.sellalin.zuzik.redux.core.model.Redux
import com.dorrero.develop.scanbotlibrary.entity.GalleroPicture
import com.dorrero.develop.scanbotlibrary.filter.color.ColorFilterType

import io.reactivex.Observable
import io.reactivex.Observer

interface GalleroGallery {
    /**
     * The scanned pages, whether a change is being applied, and whether the camera should open
     * again because the last page was deleted.
     */
    data class State(
        val pictures: List<GalleroPicture>,
        val processing: Boolean,
        val shouldOpenCamera: Boolean
    )

    /**
     * Passed to the model's applyFilter, which stores a copy of picture made with colorFilterType.
     */
    class FilterBundle(val picture: GalleroPicture, val colorFilterType: ColorFilterType)
    /**
     * The model passes rotateDegrees to makeCopy as given, without rounding or wrapping it.
     */
    class RotateBundle(val picture: GalleroPicture, val rotateDegrees: Float)

    interface View : Redux.View {
        val showError: Observer<Throwable>
        val showPictures: Observer<List<GalleroPicture>>
        val displayProgress: Observer<Boolean>
        val goToCamera: Observer<Boolean>
        val onApplyFilter: Observable<FilterBundle>
        val onRotatePicture: Observable<RotateBundle>
        val onDeletePicture: Observable<GalleroPicture>
    }

    interface Model : Redux.Model<State> {
        val loadPictures: Observer<Unit>
        val applyFilter: Observer<FilterBundle>
        val rotatePicture: Observer<RotateBundle>
        /**
         * Takes the whole page, although the model uses only its id.
         */
        val deletePicture: Observer<GalleroPicture>
    }

    interface Presenter : Redux.Presenter<View>
}
