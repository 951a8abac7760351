/*
 * Turns a list of pictures into a named PDF file, with or without text recognition, as a redux
 * model. Requests arrive on two subjects. Each request is observed on the model's scheduler and
 * flat-mapped to an action stream that first emits RecognizeDocument and then DocumentRecognized
 * carrying the file Uri, or fails with CreateDocumentException. The OCR request first checks that
 * every OCR data blob is available and falls back to the plain render otherwise. Both paths do
 * their work on a new thread, rename the output in place and clear page file storage at the end,
 * and the store reduces their actions through GalleroOcrReducer.
 */
package com.dorrero.develop.scanbotlibrary.redux.gallero_ocr

import android.net.Uri
import com.sellalin.zuzik.redux.core.model.ReduxModel
import com.sellalin.zuzik.redux.core.store.Action
import com.dorrero.develop.scanbotlibrary.GalleroSDKProvider
import com.dorrero.develop.scanbotlibrary.entity.GalleroPicture
import com.dorrero.develop.scanbotlibrary.redux.gallero_ocr.GalleroOcr.DocumentBundle
import com.dorrero.develop.scanbotlibrary.redux.gallero_ocr.GalleroOcr.Model
import com.dorrero.develop.scanbotlibrary.redux.gallero_ocr.GalleroOcr.Result
import com.dorrero.develop.scanbotlibrary.redux.gallero_ocr.GalleroOcr.State
import com.dorrero.develop.scanbotlibrary.repository.FileRepository
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.gallero.sdk.blob.BlobType
import io.gallero.sdk.entity.Blob
import io.gallero.sdk.process.PDFPageSize
import java.io.File

class GalleroOcrModel @JvmOverloads constructor(defaultState: State,
                      internal val galleroSDKProvider: GalleroSDKProvider,
                      internal val fileRepository: FileRepository,
                      internal val supportedLanguages: Set<Language> = setOf(Language.ENGLISH),
                      private val remoteBlobsPath: String =
                          "https://static.hidrive.com/gallero/",
                      internal val scheduler: Scheduler = Schedulers.computation())
    : ReduxModel<State>(defaultState, scheduler), Model {

    /**
     * Because both subjects are consumed with flatMap, several bundles can be in flight at once
     * and their actions may interleave in the store.
     */
    override val createDocumentWithOcr: PublishSubject<DocumentBundle> = PublishSubject.create()
    override val createDocumentWithoutOcr: PublishSubject<DocumentBundle> = PublishSubject.create()

    /**
     * These SDK components are resolved on first use, not at construction, and then reused.
     * Kotlin's default lazy is synchronized, so concurrent pipelines share one instance.
     */
    internal val pdfRenderer by lazy { galleroSDKProvider.get().pdfRenderer() }
    internal val ocrRecognizer by lazy { galleroSDKProvider.get().ocrRecognizer() }
    private val blobManager by lazy { galleroSDKProvider.get().blobManager() }
    private val blobFactory by lazy { galleroSDKProvider.get().blobFactory() }


    init {
        // The blob check runs for each bundle, so blobs that become available later are picked up
        // by later requests.
        createDocumentWithOcr
                .observeOn(scheduler)
                .flatMap { documentBundle ->

                    val ocrBlobs = createBlobs()

                    // Without all OCR data blobs a plain PDF is rendered instead
                    if (isAllBlobsAvailable(ocrBlobs)) {
                        // The returned observable starts its work only when flatMap subscribes to
                        // it.
                        createDocumentWithOcr(documentBundle.documentName, documentBundle.pictures)
                    } else {
                        createDocumentWithoutOcr(documentBundle.documentName, documentBundle.pictures)
                    }
                }
                .addAction()

        createDocumentWithoutOcr
                .observeOn(scheduler)
                .flatMap { documentBundle ->

                    createDocumentWithoutOcr(documentBundle.documentName, documentBundle.pictures)
                }
                .addAction()

        // The reducer is added after both streams are wired, so it receives every action they
        // emit.
        addReducer(GalleroOcrReducer())
    }

    /**
     * For example, "scan" becomes "scan.pdf" and "scan.pdf" is kept as is. The check is
     * case-sensitive, so "scan.PDF" becomes "scan.PDF.pdf".
     */
    internal fun normalizeDocumentName(documentName: String): String {
        return if (!documentName.endsWith(".pdf")) {
            "$documentName.pdf"
        } else {
            documentName
        }
    }

    private fun createDocumentWithOcr(
            documentName: String,
            pictures: List<GalleroPicture>
    ): Observable<Action> {
        // Each subscription runs the whole pipeline again. RecognizeDocument is emitted
        // synchronously on subscribe, before any file is read.
        return Observable.create { emitter ->

            emitter.onNext(GalleroOcrAction.RecognizeDocument())
            val disposable =
                    Observable.just(pictures)
                            .map { picturesToProceed ->
                                picturesToProceed.map { it.modifiedPicture.id }
                                        .mapNotNull {
                                            // Pictures whose modified file can't be read are
                                            // dropped by mapNotNull, so the PDF can have fewer
                                            // pages than pictures. The remaining pages keep their
                                            // input order.
                                            fileRepository.readFile(it)?.let { Uri.fromFile(it) }
                                        }
                            }
                            .map { uris ->
                                ocrRecognizer.recognizeTextWithPdfFromUris(
                                        uris, PDFPageSize.FIXED_A4,
                                        getGalleroLanguages(supportedLanguages))
                            }
                            .map { it.sandwichedPdfDocumentFile }
                            .map {
                                // The renamed file stays in the directory where the recognizer
                                // wrote the sandwiched PDF. Only the name changes.
                                val documentFile = File(
                                        it.parent, normalizeDocumentName(documentName))
                                it.renameTo(documentFile)
                                documentFile
                            }
                            .map { Uri.fromFile(it) }
                            .doFinally {
                                // doFinally runs on completion, error and disposal, so page
                                // storage is cleared in every case. It removes all stored pages,
                                // not only those of this document.
                                galleroSDKProvider.get().pageFileStorage().removeAll()
                            }
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(scheduler)
                            .subscribe({

                                // This guard keeps results from being pushed into an emitter whose
                                // subscriber has already gone away.
                                if (!emitter.isDisposed) {
                                    emitter.onNext(GalleroOcrAction.DocumentRecognized(Result(it)))
                                    emitter.onComplete()
                                }
                            },{

                                if (!emitter.isDisposed) {
                                    // The underlying error is replaced by CreateDocumentException,
                                    // so callers only learn that creation failed.
                                    emitter.onError(CreateDocumentException())
                                }
                            })

            // Disposing the outer observable, for example when flatMap's upstream is disposed,
            // disposes this inner subscription and cancels the work.
            emitter.setDisposable(Disposables.fromRunnable { disposable.dispose() })
        }
    }

    private fun createDocumentWithoutOcr(
            documentName: String, pictures: List<GalleroPicture>):
            Observable<Action> {

        return Observable.create { emitter ->

            emitter.onNext(GalleroOcrAction.RecognizeDocument())
            val disposable = Observable.just(pictures)
                    .map { picturesToProceed ->
                        picturesToProceed.map { it.modifiedPicture.id }
                                .mapNotNull { fileRepository.readFile(it)?.let { Uri.fromFile(it) } }
                    }
                    .flatMap { uris ->

                        pdfRenderer.renderDocumentFromImages(
                                uris,
                                PDFPageSize.FIXED_A4)
                                ?.let {
                                    // The renderer may return null. That case becomes an error,
                                    // and the subscriber below reports it as
                                    // CreateDocumentException like any other failure.
                                    Observable.just(it)
                                }
                                ?: Observable.error<File>(Throwable("Can't recognize document"))
                    }
                    .map {
                        val documentFile = File(
                                it.parent, normalizeDocumentName(documentName))
                        it.renameTo(documentFile)
                        documentFile
                    }
                    .map { Uri.fromFile(it) }
                    .doFinally { galleroSDKProvider.get().pageFileStorage().removeAll() }
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(scheduler)
                    .subscribe({

                        if (!emitter.isDisposed) {
                            emitter.onNext(GalleroOcrAction.DocumentRecognized(Result(it)))
                            emitter.onComplete()
                        }
                    },{

                        if (!emitter.isDisposed) {
                            emitter.onError(CreateDocumentException())
                        }
                    })

            emitter.setDisposable(Disposables.fromRunnable { disposable.dispose() })
        }
    }

    /**
     * Languages that map to the same gallero language collapse into one entry.
     */
    internal fun getGalleroLanguages(languages: Set<Language>) =
            languages.map { it.galleroLanguage }.toSet()

    /**
     * A HashSet collects the blobs, so a blob returned more than once is kept once, as far as
     * Blob's equality allows.
     */
    private fun createBlobs(): Collection<Blob> {
        val blobs = HashSet<Blob>()

        for (language in supportedLanguages) {
            blobs.addAll(blobFactory.getBlobsForType(BlobType.OCR_BLOBS))
        }

        blobs.addAll(blobFactory.getBlobsForType(BlobType.OCR_BLOBS))

        return blobs
    }

    /**
     * all returns true for an empty collection, so the OCR path is taken when no blobs are
     * required.
     */
    private fun isAllBlobsAvailable(blobs: Collection<Blob>): Boolean {
        return blobs.all { blobManager.isBlobAvailable(it) }
    }
}
