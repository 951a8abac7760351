/*
 * Maps the crop screen's four inputs to GalleroCropAction values on the given scheduler and
 * registers a GalleroCropReducer built on the same contour detector. load remembers the picture id
 * that later detection and saving work on. Detection reads the original bitmap, while reset builds
 * a contour from the detector's lines and the default polygon. save writes a copy of the stored
 * picture with the new contour back through the repository facade.
 */
package com.dorrero.develop.scanbotlibrary.redux.gallero_crop

import android.util.Pair
import com.sellalin.zuzik.redux.core.model.ReduxModel
import com.dorrero.develop.scanbotlibrary.GalleroSDKProvider
import com.dorrero.develop.scanbotlibrary.entity.SelectedContour
import com.dorrero.develop.scanbotlibrary.entity.makeCopy
import com.dorrero.develop.scanbotlibrary.repository.GalleroRepositoryFacade
import com.dorrero.develop.scanbotlibrary.util.GalleroContourUtil
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

/**
 * The crop screen's store: loads a picture, finds its page contour with the SDK's detector or
 * resets it to the whole image, and saves the chosen contour into the picture, which rebuilds its
 * modified bitmap.
 */
class GalleroCropModel @JvmOverloads constructor(
    defaultState: GalleroCrop.State,
    private val galleroSDKProvider: GalleroSDKProvider,
    private val galleroRepositoryFacade: GalleroRepositoryFacade,
    private val scheduler: Scheduler = Schedulers.computation()
) : ReduxModel<GalleroCrop.State>(defaultState, scheduler), GalleroCrop.Model {

    override val load: PublishSubject<Int> = PublishSubject.create()
    override val contourAutoDetect: PublishSubject<Unit> = PublishSubject.create()
    override val resetContour: PublishSubject<Unit> = PublishSubject.create()
    override val save: PublishSubject<SelectedContour> = PublishSubject.create()

    private val contourDetector by lazy { galleroSDKProvider.get().contourDetector() }
    /**
     * Set by each load and read by detection and save. While it is null, detection emits nothing
     * and save updates nothing.
     */
    private var pictureId: Int? = null

    init {
        load.observeOn(scheduler)
            .map { id ->
                pictureId = id
                // The id is kept even when read returns null, so Load may carry null while
                // pictureId is set.
                GalleroCropAction.Load(galleroRepositoryFacade.read(id))
            }
            .addAction()

        contourAutoDetect.observeOn(scheduler)
            .flatMap {
                val bitmap = pictureId?.let { galleroRepositoryFacade.readOriginalBitmap(it) }
                // With no loaded id or no original bitmap, neither ContourAutoDetecting nor
                // ContourAutoDetected is emitted.
                if (bitmap == null) {
                    Observable.empty<GalleroCropAction>()
                } else {
                    Observable.just<GalleroCropAction>(GalleroCropAction.ContourAutoDetecting())
                        .concatWith(Observable.fromCallable {
                            GalleroCropAction.ContourAutoDetected(GalleroContourUtil().detect(contourDetector, bitmap))
                        })
                }
            }
            .addAction()

        resetContour.observeOn(scheduler)
            .map {
                // Needs no loaded picture, because it is built only from the detector's line lists
                // and the default polygon.
                GalleroCropAction.ResetContour(
                    SelectedContour(
                        Pair(contourDetector.getHorizontalLines(), contourDetector.getVerticalLines()),
                        GalleroContourUtil().getDefaultPolygon()
                    )
                )
            }
            .addAction()

        save.observeOn(scheduler)
            .flatMap { contour ->
                Observable.just<GalleroCropAction>(GalleroCropAction.Saving())
                    .concatWith(Observable.fromCallable {
                        // Reads the stored picture again and updates a copy carrying the edited
                        // contour. Saved follows whether or not a picture was found to update.
                        pictureId?.let { galleroRepositoryFacade.read(it) }
                            ?.let { galleroRepositoryFacade.update(it.makeCopy(contour)) }
                        GalleroCropAction.Saved()
                    })
            }
            .addAction()

        // Reading contourDetector here forces the lazy value, so galleroSDKProvider.get() runs
        // while the model is being constructed rather than on the first detection.
        addReducer(GalleroCropReducer(contourDetector))
    }
}
