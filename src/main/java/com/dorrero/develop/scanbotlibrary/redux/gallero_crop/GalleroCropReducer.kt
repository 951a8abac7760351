/*
 * Turns crop actions into new crop states by copying the old state with changed fields.
 * ContourAutoDetecting and Saving raise the processing flag, and ContourAutoDetected, ResetContour
 * and Saved lower it. Load picks the crop type by comparing the loaded contour with a default
 * contour built from the injected detector.
 */
package com.dorrero.develop.scanbotlibrary.redux.gallero_crop

import android.util.Pair

import com.sellalin.zuzik.redux.core.store.Action
import com.sellalin.zuzik.redux.core.store.Reducer
import com.dorrero.develop.scanbotlibrary.entity.SelectedContour
import com.dorrero.develop.scanbotlibrary.entity.makeCopy
import com.dorrero.develop.scanbotlibrary.util.GalleroContourUtil

import io.gallero.sdk.core.contourdetector.ContourDetector

class GalleroCropReducer constructor(
    private val contourDetector: ContourDetector
) : Reducer<GalleroCrop.State> {
    override fun reduce(oldState: GalleroCrop.State, action: Action): GalleroCrop.State {
        // Actions of any other type return the old state unchanged.
        return when (action) {
            is GalleroCropAction -> reduce(oldState, action) ?: oldState
            else -> oldState
        }
    }

    private fun reduce(oldState: GalleroCrop.State, action: GalleroCropAction): GalleroCrop.State {
        // Picture updates use a safe call, so when no picture is loaded the contour actions leave
        // picture null. ContourAutoDetected keeps the AUTODETECT type that ContourAutoDetecting
        // set.
        return when (action) {
            is GalleroCropAction.ContourAutoDetecting -> oldState.copy(
                processing = true,
                type = GalleroCrop.Type.AUTODETECT
            )
            is GalleroCropAction.ContourAutoDetected -> oldState.copy(
                picture = oldState.picture?.makeCopy(action.contour),
                processing = false
            )
            is GalleroCropAction.ResetContour -> oldState.copy(
                type = GalleroCrop.Type.RESET,
                picture = oldState.picture?.makeCopy(action.contour),
                processing = false
            )
            is GalleroCropAction.Saving -> oldState.copy(processing = true)
            is GalleroCropAction.Saved -> oldState.copy(processing = false, saved = true)
            is GalleroCropAction.Load -> oldState.copy(
                picture = action.picture,
                type = action.picture?.originalPicture?.cropFilter?.contour.getGalleRoCropType()
            )

        }
    }

    // A contour equal to the detector's default one counts as a reset crop
    private fun SelectedContour?.getGalleRoCropType(): GalleroCrop.Type {
        // A null contour, for example from a Load with no picture, yields AUTODETECT. The
        // comparison relies on SelectedContour equality.
        return if(this != null && this == getDefaultContour()){
            GalleroCrop.Type.RESET
        } else {
            GalleroCrop.Type.AUTODETECT
        }
    }

    /**
     * Built anew on each call from the detector's horizontal and vertical lines and the util's
     * default polygon.
     */
    private fun getDefaultContour(): SelectedContour {
        return SelectedContour(
            Pair(
                contourDetector.getHorizontalLines(),
                contourDetector.getVerticalLines()
            ),
            GalleroContourUtil().getDefaultPolygon()
        )
    }
}
