/*
 * Connects a crop screen to its redux model in both directions. In onStart, model streams for the
 * processing flag, picture, crop type and saved flag are pushed into view consumers, and the
 * view's auto-detect, reset and save click streams are forwarded into model actions. Every
 * subscription is passed to intent.
 */
package com.dorrero.develop.scanbotlibrary.redux.gallero_crop

import com.sellalin.zuzik.redux.core.extension.asConsumer
import com.sellalin.zuzik.redux.core.model.ReduxPresenter
import com.dorrero.develop.scanbotlibrary.repository.GalleroRepositoryFacade

class GalleroCropPresenter constructor(
    private val model: GalleroCrop.Model,
    private val galleroRepositoryFacade: GalleroRepositoryFacade
) : ReduxPresenter<GalleroCrop.View>(), GalleroCrop.Presenter {

    override fun onStart(view: GalleroCrop.View) {
        intent(
            model.property { it.processing }.subscribe(view.displayProgress.asConsumer())
        )

        // Only states with a picture pass the filter, so the throwing fallback is never reached.
        // For each state that passes, the original bitmap is read by id and combined with the
        // stored contour and rotation degrees.
        intent(
            model.state.filter { it.picture != null }
                .map { it.picture ?: throw Error("") }
                .map {
                    GalleroCrop.ViewState(
                        picture = galleroRepositoryFacade.readOriginalBitmap(it.id),
                        contour = it.originalPicture.cropFilter.contour,
                        degree = it.originalPicture.rotateFilter.degrees
                    )
                }
                .subscribe(view.updateViewState.asConsumer())
        )

        intent(
            model.property { it.type }.subscribe(view.configureControls.asConsumer())
        )

        // False values are dropped, so only a completed save closes the view.
        intent(
            model.property { it.saved }
                .filter { isSaved -> isSaved }
                .subscribe(view.closeView.asConsumer())
        )

        intent(
            with(view) {
                onAutoDetectContourClicked
                    .subscribe(model.contourAutoDetect.asConsumer())
            }
        )

        intent(
            with(view) {
                onResetContourClicked
                    .subscribe(model.resetContour.asConsumer())
            }
        )

        intent(
            with(view) {
                onSaveClicked
                    .subscribe(model.save.asConsumer())
            }
        )
    }
}
