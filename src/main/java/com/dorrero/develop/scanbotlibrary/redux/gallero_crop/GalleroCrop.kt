package com.dorrero.develop.scanbotlibrary.redux.gallero_crop

import android.graphics.Bitmap

import com.sellalin.zuzik.redux.core.model.Redux
import com.dorrero.develop.scanbotlibrary.entity.GalleroPicture
import com.dorrero.develop.scanbotlibrary.entity.SelectedContour

import io.reactivex.Observable
import io.reactivex.Observer

interface GalleroCrop {
    /**
     * The picture being cropped (null until one is loaded), whether detection or saving runs,
     * whether the crop has been saved, and how the current contour came about.
     */
    data class State(
        val picture: GalleroPicture?,
        val processing: Boolean,
        val saved: Boolean,
        val type: Type
    )

    enum class Type {
        AUTODETECT,
        RESET
    }

    /**
     * What the crop view shows: the original bitmap, the contour on it and the page's rotation.
     */
    data class ViewState(
        val picture: Bitmap?,
        val contour: SelectedContour?,
        val degree: Float
    )

    interface View : Redux.View {
        val displayProgress: Observer<Boolean>
        val updateViewState: Observer<ViewState>
        val configureControls: Observer<Type>
        val closeView: Observer<Boolean>
        val onAutoDetectContourClicked: Observable<Unit>
        val onResetContourClicked: Observable<Unit>
        /**
         * Carries the contour as edited on screen.
         */
        val onSaveClicked: Observable<SelectedContour>
    }

    interface Model : Redux.Model<State> {
        /**
         * Takes the id of the picture to crop.
         */
        val load: Observer<Int>
        val contourAutoDetect: Observer<Unit>
        val resetContour: Observer<Unit>
        val save: Observer<SelectedContour>
    }

    interface Presenter : Redux.Presenter<View>
}
