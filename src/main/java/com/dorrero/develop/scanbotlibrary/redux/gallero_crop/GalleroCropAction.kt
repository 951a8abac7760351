/*
 * Actions the crop model emits: Load with the picture read for an id, which may be null, start and
 * end pairs for detection and saving, and ResetContour with the whole-image contour.
 */
package com.dorrero.develop.scanbotlibrary.redux.gallero_crop

import com.sellalin.zuzik.redux.core.store.Action
import com.dorrero.develop.scanbotlibrary.entity.GalleroPicture
import com.dorrero.develop.scanbotlibrary.entity.SelectedContour

sealed class GalleroCropAction : Action {
    class Load(val picture: GalleroPicture?) : GalleroCropAction()
    class ContourAutoDetecting : GalleroCropAction()
    class ContourAutoDetected(val contour: SelectedContour) : GalleroCropAction()
    class ResetContour(val contour: SelectedContour) : GalleroCropAction()
    class Saving : GalleroCropAction()
    class Saved : GalleroCropAction()
}
