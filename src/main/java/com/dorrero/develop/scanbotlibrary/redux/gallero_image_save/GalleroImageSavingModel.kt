/*
 * Saves the pictures in a bundle as image files and reports their Uris through redux actions.
 * Bundles pushed into createDocument move to the given scheduler and are flat-mapped through
 * createPictures. createPictures first emits SaveImages, then reads each picture's modified bitmap
 * from the repository, writes it with the shared BitmapSaver, and emits ImagesSaved with the file
 * Uris. GalleroImageSavingReducer turns both actions into state. The saver's name, folder and
 * format are set just before saving and stay set afterwards.
 */
package com.dorrero.develop.scanbotlibrary.redux.gallero_image_save

import android.net.Uri

import com.sellalin.zuzik.redux.core.model.ReduxModel
import com.sellalin.zuzik.redux.core.store.Action
import com.dorrero.develop.scanbotlibrary.redux.gallero_ocr.CreateDocumentException
import com.dorrero.develop.scanbotlibrary.repository.GalleroRepositoryFacade
import com.dorrero.develop.scanbotlibrary.util.bitmap.BitmapSaver
import com.dorrero.develop.scanbotlibrary.util.bitmap.ImageFormat

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

class GalleroImageSavingModel @JvmOverloads constructor(private val defaultState: GalleroImageSaving.State,
                              val bitmapSaver: BitmapSaver,
                              val galleroRepositoryFacade: GalleroRepositoryFacade,
                              private val scheduler: Scheduler = Schedulers.io(),
                              val imageOutputFolder: String = "galleroImageResults"):
    ReduxModel<GalleroImageSaving.State>(defaultState, scheduler), GalleroImageSaving.Model {

    /**
     * Hot subject that the presenter feeds with view requests; each bundle pushed here starts one
     * saving run.
     */
    override val createDocument: PublishSubject<GalleroImageSaving.DocumentBundle> = PublishSubject.create()

    init {
        // create document action
        val createAction = createDocument
            .observeOn(scheduler)
            .flatMap { createPictures(it) }
        // add action
        addAction(createAction)
        // add reducer
        addReducer(GalleroImageSavingReducer())
    }

    /**
     * SaveImages is emitted before any bitmap is read, so the reducer marks processing and clears
     * the old result before file work begins.
     */
    private fun createPictures(data: GalleroImageSaving.DocumentBundle): Observable<Action>
            = Observable.create { emitter ->
        if (!emitter.isDisposed) emitter.onNext(GalleroImageSavingAction.SaveImages(data))
        val disposable = Observable
            .just(data.pictures)
            .map {
                // Pictures whose modified bitmap reads as null are dropped, so the result can hold
                // fewer Uris than the bundle has pictures.
                it
                    .map { it.id }
                    .mapNotNull { galleroRepositoryFacade.readModifiedBitmap(it) }
            }
            .subscribe({ bitmapList ->

                // everything is ok
                val finalFileName = normalizeDocumentName(data.basicFileName, data.imageFormat)
                bitmapSaver.setFileName(finalFileName)
                bitmapSaver.setDirectoryName(imageOutputFolder)
                bitmapSaver.setImageFormat(data.imageFormat)

                // Numbers are appended only when there is more than one bitmap: for the base name
                // "scan" and three bitmaps the files are "scan1", "scan2" and "scan3", while a
                // single bitmap keeps "scan".
                var fileNameNumber = 1

                // generate file page (bitmap to file)
                val pages = bitmapList.map {
                    val fileName = if (bitmapList.size > 1) finalFileName + fileNameNumber++ else finalFileName
                    bitmapSaver.setFileName(fileName)
                    bitmapSaver.save(it)
                    // The file loaded here is the one just written under the current name, so
                    // pages keep the order of the bundle's pictures.
                    bitmapSaver.loadFile()
                }

                // get uri's of pages
                val uriPages = pages.map { Uri.fromFile(it) }

                // massage everything is ready
                if (!emitter.isDisposed) {
                    emitter.onNext(GalleroImageSavingAction.ImagesSaved(GalleroImageSaving.Result(uriPages)))
                    emitter.onComplete()
                }

            }, {
                // Any failure while reading or saving is replaced by CreateDocumentException, and
                // the original cause is not passed on.
                if (!emitter.isDisposed) emitter.onError(CreateDocumentException())
            })

        // Disposing the outer stream also disposes the inner read-and-save subscription.
        emitter.setDisposable(Disposables.fromRunnable { disposable.dispose() })
    }

    /**
     * given document name could have extension "*.jpg" or just "*" , this function
     * will return clean file name without extension
     */
    internal fun normalizeDocumentName(documentName: String, imageFormat: ImageFormat): String {
        // Only the extension that matches the requested format is stripped. A name ending in the
        // PNG extension loses it when the format is PNG, but stays unchanged when the format is
        // JPEG. A name with no extension always stays unchanged.
        val extensionJpg = "." + ImageFormat.getFileExtensionByImageFormat(ImageFormat.JPEG)
        val extensionPng = "." + ImageFormat.getFileExtensionByImageFormat(ImageFormat.PNG)
        var cleanDocumentName = documentName

        // if extension exist remove it
        when (imageFormat) {
            ImageFormat.PNG-> if (documentName.endsWith(extensionPng)) {
                cleanDocumentName = extractFileNameWithoutExtension(cleanDocumentName, extensionPng)
            }
            ImageFormat.JPEG -> {
                if (documentName.endsWith(extensionJpg)) {
                    cleanDocumentName = extractFileNameWithoutExtension(cleanDocumentName, extensionJpg)
                }
            }
        }

        return cleanDocumentName
    }

    private fun extractFileNameWithoutExtension(documentName: String, extension: String): String {
        // endsWith was checked first, so lastIndexOf finds the trailing extension and only that
        // one is cut. A name carrying the extension twice loses just the last copy.
        val extensionIndex = documentName.lastIndexOf(extension)
        return documentName.substring(0, extensionIndex)
    }
}
