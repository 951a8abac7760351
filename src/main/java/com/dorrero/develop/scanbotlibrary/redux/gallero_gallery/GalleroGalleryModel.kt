/*
 * Wires the gallery screen's inputs to GalleroGalleryAction values on the given scheduler and
 * registers GalleroGalleryReducer. Loading only reads every page from the picture repository.
 * Filter, rotation and deletion go through change, which emits a starting action, then performs
 * the write via the repository facade and re-reads all pages for the finishing action.
 */
package com.dorrero.develop.scanbotlibrary.redux.gallero_gallery

import com.sellalin.zuzik.redux.core.model.ReduxModel
import com.dorrero.develop.scanbotlibrary.entity.GalleroPicture
import com.dorrero.develop.scanbotlibrary.entity.makeCopy
import com.dorrero.develop.scanbotlibrary.repository.GalleroRepositoryFacade
import com.dorrero.develop.scanbotlibrary.repository.PictureRepository
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

/**
 * The gallery screen's store: lists the scanned pages and applies a colour filter, a rotation or
 * a deletion to one of them; each change rebuilds the page's modified bitmap and lists the pages
 * again.
 */
class GalleroGalleryModel @JvmOverloads constructor(
    defaultState: GalleroGallery.State,
    private val galleroRepositoryFacade: GalleroRepositoryFacade,
    private val pictureRepository: PictureRepository,
    private val scheduler: Scheduler = Schedulers.computation()
) : ReduxModel<GalleroGallery.State>(defaultState, scheduler), GalleroGallery.Model {

    override val loadPictures: PublishSubject<Unit> = PublishSubject.create()
    override val applyFilter: PublishSubject<GalleroGallery.FilterBundle> = PublishSubject.create()
    override val rotatePicture: PublishSubject<GalleroGallery.RotateBundle> = PublishSubject.create()
    override val deletePicture: PublishSubject<GalleroPicture> = PublishSubject.create()

    init {
        // Each Unit pushed reads the whole list again, with no paging or caching.
        loadPictures.observeOn(scheduler)
            .map { GalleroGalleryAction.PicturesLoaded(pictureRepository.readAll()) }
            .addAction()

        applyFilter.observeOn(scheduler)
            .flatMap { bundle ->
                change(GalleroGalleryAction.ApplyingFilter()) {
                    // makeCopy takes a ColorFilterType here and a Float degree value below. In
                    // both cases update receives the copy, not the page from the bundle.
                    galleroRepositoryFacade.update(bundle.picture.makeCopy(bundle.colorFilterType))
                    GalleroGalleryAction.FilterApplied(pictureRepository.readAll())
                }
            }
            .addAction()

        rotatePicture.observeOn(scheduler)
            .flatMap { bundle ->
                change(GalleroGalleryAction.RotatingPicture()) {
                    galleroRepositoryFacade.update(bundle.picture.makeCopy(bundle.rotateDegrees))
                    GalleroGalleryAction.PictureRotated(pictureRepository.readAll())
                }
            }
            .addAction()

        deletePicture.observeOn(scheduler)
            .flatMap { picture ->
                change(GalleroGalleryAction.DeletingPicture()) {
                    // Deletes by id only; the rest of the picture object is not used.
                    galleroRepositoryFacade.delete(picture.id)
                    GalleroGalleryAction.PictureDeleted(pictureRepository.readAll())
                }
            }
            .addAction()

        addReducer(GalleroGalleryReducer())
    }

    /**
     * just(start) emits before fromCallable runs work, so the starting action always comes before
     * the result. With no subscribeOn, work runs on the thread that observeOn chose.
     */
    private fun change(start: GalleroGalleryAction, work: () -> GalleroGalleryAction): Observable<GalleroGalleryAction> =
        Observable.just(start).concatWith(Observable.fromCallable(work))
}
