/*
 * Runs OCR by turning its input into recognition pages and handing them to a TextRecognition
 * pipeline, either text-only or with a freshly created PDF document. Every recognition method
 * first checks that each requested language is among those the blob manager reports, so missing
 * data fails before any page is built. URI inputs become pages straight from their files. Stored
 * pages are rebuilt from their DOCUMENT image in page file storage and keep their filter setting.
 */
package io.gallero.sdk.ocr

import android.net.Uri

import androidx.core.net.toFile

import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.process.PDFPageSize

import java.io.File
import java.io.IOException
import java.util.UUID

import javax.inject.Inject

import io.gallero.sdk.blob.BlobManager
import net.syvodor.snap.entity.Document
import net.syvodor.snap.entity.Language
import net.syvodor.snap.entity.OcrStatus
import net.syvodor.snap.entity.Page
import net.syvodor.snap.persistence.PageFactory
import net.syvodor.snap.process.OcrResult
import net.syvodor.snap.process.TextRecognition

class OpticalCharacterRecognizerImpl @Inject constructor(
        private val textRecognition: TextRecognition,
        private val pageFactory: PageFactory,
        private val blobManager: BlobManager,
        private val pageFileStorage: PageFileStorage
) : OpticalCharacterRecognizer {

    @Throws(IOException::class)
    override fun recognizeTextFromUris(
            imageFileUris: List<Uri>,
            languages: Set<Language>
    ): OcrResult {
        // Runs before any page is built; an empty language set always passes the check.
        checkLanguagesInstalled(languages)
        val pages = imageFileUris.map {
            // toFile only accepts file-scheme URIs; other schemes throw IllegalArgumentException.
            pageFactory.buildPage(it.toFile())
        }
        return textRecognition.withoutPDF(pages, languages).recognize()
    }

    @Throws(IOException::class)
    override fun recognizeTextFromPages(
        pages: List<io.gallero.sdk.persistence.Page>,
        languages: Set<Language>
    ): OcrResult {
        checkLanguagesInstalled(languages)
        val convertedPages = pages.map {
            // Keeps the stored page id and points the new page at that page's DOCUMENT image file.
            pageFactory.buildPage(
                it.pageId,
                File(pageFileStorage.getImageURI(it.pageId, PageFileStorage.PageFileType.DOCUMENT).path)
            ).apply {
                // Maps the page's image filter to the optimization applied during recognition.
                optimizationType = ImageFilterType.convertFilterTypeToOptimizationType(it.filter)
            }
        }
        return textRecognition.withoutPDF(convertedPages, languages).recognize()
    }

    @Throws(IOException::class)
    override fun recognizeTextWithPdfFromUris(
            imageFileUris: List<Uri>,
            pageSize: PDFPageSize,
            languages: Set<Language>
    ): OcrResult {
        checkLanguagesInstalled(languages)
        val document = createDocument()
        val pages = imageFileUris.map {
            pageFactory.buildPage(it.toFile()).apply {
                this.pageSize = pageSize // define ocr pdf page size
            }
        }
        return textRecognition
                .withPDF(document, pages, languages)
                .recognize()
    }

    @Throws(IOException::class)
    override fun recognizeTextWithPdfFromPages(
        pages: List<io.gallero.sdk.persistence.Page>,
        pageSize: PDFPageSize,
        languages: Set<Language>
    ): OcrResult {
        checkLanguagesInstalled(languages)
        val document = createDocument()
        val convertedPages = pages.map {
            pageFactory.buildPage(
                it.pageId,
                File(pageFileStorage.getImageURI(it.pageId, PageFileStorage.PageFileType.DOCUMENT).path)
            ).apply {
                optimizationType = ImageFilterType.convertFilterTypeToOptimizationType(it.filter)
                // Unlike the URI variant, this one also carries over the stored page's polygon.
                polygon = it.polygon
                this.pageSize = pageSize // define ocr pdf page size
            }
        }
        return textRecognition
            .withPDF(document, convertedPages, languages)
            .recognize()
    }

    @Throws(IOException::class)
    override fun getLanguageDataPath(): File = blobManager.getOcrBlobsDirectory()

    @Throws(IOException::class)
    override fun getInstalledLanguages(): Set<Language> = blobManager.getAllLanguagesWithAvailableOcrBlobs()

    /**
     * Each call yields a new document with a random UUID id, file name "<id>.pdf" and OCR status
     * PENDING.
     */
    private fun createDocument() = Document().apply {
        id = UUID.randomUUID().toString()
        name = "$id.pdf"
        ocrStatus = OcrStatus.PENDING
    }

    private fun checkLanguagesInstalled(languages: Set<Language>) {
        // Takes the requested languages minus the installed ones: asking for {A, B} with only A
        // installed leaves {B} and throws. The installed set is read again on every call.
        val unknown = languages.minus(getInstalledLanguages())
        if (unknown.isNotEmpty()) {
            throw LanguageNotInstalledException("$unknown Provided set of languages was not presented on device")
        }
    }
}
