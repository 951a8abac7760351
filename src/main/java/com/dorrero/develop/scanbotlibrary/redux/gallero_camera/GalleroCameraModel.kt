/*
 * Turns the camera screen's three inputs into actions on the given scheduler and registers
 * GalleroCameraReducer to fold them into GalleroCamera.State. A taken picture is decoded first.
 * Then StoringPicture is emitted, the page contour is detected and the page is created, which
 * yields PictureStored with the repository's id. The two toggles map straight to actions.
 */
package com.dorrero.develop.scanbotlibrary.redux.gallero_camera

import com.sellalin.zuzik.redux.core.model.ReduxModel
import com.dorrero.develop.scanbotlibrary.GalleroSDKProvider
import com.dorrero.develop.scanbotlibrary.redux.gallero_camera.bitmap_factory.GalleroBitmapFactory
import com.dorrero.develop.scanbotlibrary.repository.GalleroRepositoryFacade
import com.dorrero.develop.scanbotlibrary.util.GalleroContourUtil
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

/**
 * The camera screen's store: each taken picture is decoded, its page contour found with the
 * SDK's detector, and stored as a new page of the document.
 */
class GalleroCameraModel @JvmOverloads constructor(
    defaultState: GalleroCamera.State,
    private val galleroSDKProvider: GalleroSDKProvider,
    private val galleroBitmapFactory: GalleroBitmapFactory,
    private val galleroRepositoryFacade: GalleroRepositoryFacade,
    private val scheduler: Scheduler = Schedulers.computation()
) : ReduxModel<GalleroCamera.State>(defaultState, scheduler), GalleroCamera.Model {

    override val takePicture: PublishSubject<GalleroCamera.TakenPicture> = PublishSubject.create()
    override val enableAutoSnapping: PublishSubject<Boolean> = PublishSubject.create()
    override val enableFlash: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * Created on first use inside the storing callable, so the SDK is not touched until a decoded
     * picture arrives.
     */
    private val contourDetector by lazy { galleroSDKProvider.get().contourDetector() }

    init {
        // concatMap handles pictures one at a time in arrival order, so a second picture's
        // StoringPicture waits until the first has emitted PictureStored.
        takePicture.observeOn(scheduler)
            .concatMap { picture ->
                val bitmap = galleroBitmapFactory.create(picture.image, picture.imageOrientation)
                // A picture that cannot be decoded yields no action, so processing and pictureId
                // keep their old values.
                if (bitmap == null) {
                    Observable.empty<GalleroCameraAction>()
                } else {
                    Observable.just<GalleroCameraAction>(GalleroCameraAction.StoringPicture())
                        .concatWith(Observable.fromCallable {
                            // Runs after StoringPicture has been emitted, on the thread that
                            // observeOn moved to, since nothing here subscribes on another
                            // scheduler.
                            val contour = GalleroContourUtil().detect(contourDetector, bitmap)
                            GalleroCameraAction.PictureStored(galleroRepositoryFacade.create(bitmap, contour))
                        })
                }
            }
            .addAction()

        enableAutoSnapping.observeOn(scheduler)
            .map { GalleroCameraAction.AutoSnappingEnabled(it) }
            .addAction()

        enableFlash.observeOn(scheduler)
            .map { GalleroCameraAction.FlashEnabled(it) }
            .addAction()

        addReducer(GalleroCameraReducer())
    }
}
