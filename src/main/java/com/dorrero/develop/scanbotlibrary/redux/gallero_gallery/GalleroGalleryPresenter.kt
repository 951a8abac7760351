/*
 * Connects the gallery view to its model: model errors and the pictures, processing and
 * shouldOpenCamera state values are observed on the Android main thread and fed to view observers.
 * Filter, rotate and delete events from the view go straight to the model's inputs, and loading
 * starts only after every link is registered.
 */
package com.dorrero.develop.scanbotlibrary.redux.gallero_gallery

import com.sellalin.zuzik.redux.core.extension.asConsumer
import com.sellalin.zuzik.redux.core.model.ReduxPresenter

import io.reactivex.android.schedulers.AndroidSchedulers

internal class GalleroGalleryPresenter(
        private val model: GalleroGallery.Model
) : GalleroGallery.Presenter, ReduxPresenter<GalleroGallery.View>() {

    /**
     * Registers four model-to-view and three view-to-model subscriptions through intent, then
     * emits Unit on loadPictures last, so every subscription already exists when loading is
     * requested. View events get no observeOn, so model inputs receive them on whatever thread the
     * view emits them.
     */
    override fun onStart(view: GalleroGallery.View) {
        // Deliver errors
        intent(model
                .error
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view.showError.asConsumer()))

        // Display pictures
        intent(model
                .property { state -> state.pictures }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view.showPictures.asConsumer()))

        // Display progress
        intent(model
                .property { state -> state.processing }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view.displayProgress.asConsumer()))

        // Open camera screen when needed
        intent(model
                .property { state -> state.shouldOpenCamera }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view.goToCamera.asConsumer()))

        // Apply filter
        intent(view
                .onApplyFilter
                .subscribe(model.applyFilter.asConsumer()))

        // Rotate picture
        intent(view
                .onRotatePicture
                .subscribe(model.rotatePicture.asConsumer()))

        // Delete picture
        intent(view
                .onDeletePicture
                .subscribe(model.deletePicture.asConsumer()))

        // Load pictures
        model.loadPictures.onNext(Unit)
    }
}
