package com.dorrero.develop.scanbotlibrary.redux.gallero_camera

import com.sellalin.zuzik.redux.core.model.Redux

import io.reactivex.Observable
import io.reactivex.Observer

interface GalleroCamera {
    /**
     * Whether a taken picture is being stored, whether the camera snaps by itself when it sees a
     * page, whether the flash is on, and the id of the last page stored (null before the first).
     */
    data class State(
        val processing: Boolean,
        val autoSnappingEnabled: Boolean,
        val flashEnabled: Boolean,
        val pictureId: Int?
    )

    /**
     * A picture as the camera delivers it: the encoded image and how far it is turned.
     */
    class TakenPicture(val image: ByteArray, val imageOrientation: Int)

    interface View : Redux.View {
        val displayProgress: Observer<Boolean>
        val enableAutoSnapping: Observer<Boolean>
        val enableFlash: Observer<Boolean>
        val onPictureTaken: Observable<TakenPicture>
        val onAutoSnappingToggled: Observable<Boolean>
        val onFlashToggled: Observable<Boolean>
    }

    interface Model : Redux.Model<State> {
        val takePicture: Observer<TakenPicture>
        val enableAutoSnapping: Observer<Boolean>
        val enableFlash: Observer<Boolean>
    }
}
