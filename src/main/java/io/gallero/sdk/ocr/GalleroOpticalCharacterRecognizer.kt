/*
 * Recognizes text in images, either given as URIs or as already-stored pages, after checking that
 * data for every requested language is installed. URI inputs are resolved to file paths, decoded,
 * saved through the page storage and wrapped as pages. The pages then go to the text recognition
 * object, with or without PDF output. Each PDF call gets a newly built pending document. The
 * language-data directory and installed languages come from the blob manager.
 */
package io.gallero.sdk.ocr

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri

import io.gallero.sdk.blob.BlobManager
import io.gallero.sdk.entity.Document
import io.gallero.sdk.entity.Language
import io.gallero.sdk.entity.OcrStatus
import io.gallero.sdk.ocr.process.OcrResult
import io.gallero.sdk.ocr.process.TextRecognition
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.process.PDFPageSize
import io.gallero.sdk.util.FileChooserUtils

import java.io.File
import java.util.UUID

internal class GalleroOpticalCharacterRecognizer(private val context: Context,
                                        private val textRecognition: TextRecognition,
                                        private val blobManager: BlobManager,
                                        private val pageFileStorage: PageFileStorage) : OpticalCharacterRecognizer {

    override fun recognizeTextFromUris(imageFileUris: List<Uri>, languages: Set<Language>): OcrResult {
        // Runs before any image is decoded or stored, so an unsupported language fails without
        // writing pages.
        checkMissingLangs(languages)

        // Pages keep the order of the URIs; each URI is resolved to a path, decoded, and added to
        // storage, and the stored result is wrapped in a Page.
        val page: List<Page> = imageFileUris
                .map { uri -> Page(pageFileStorage.add(BitmapFactory.decodeFile(FileChooserUtils.getPath(context, uri)))) }
        return textRecognition.withoutPDF(page, languages)
                .recognize()
    }

    override fun recognizeTextFromPages(pages: List<Page>, languages: Set<Language>): OcrResult {
        checkMissingLangs(languages)

        return textRecognition.withoutPDF(pages, languages)
                .recognize()
    }

    override fun recognizeTextWithPdfFromUris(imageFileUris: List<Uri>,
                                     pageSize: PDFPageSize,
                                     languages: Set<Language>): OcrResult {
        checkMissingLangs(languages)

        val page = imageFileUris
                .map { uri -> Page(pageFileStorage.add(BitmapFactory.decodeFile(FileChooserUtils.getPath(context, uri)))) }
        return textRecognition.withPDF(pendingDocument, page, languages)
                .recognize()
    }

    override fun recognizeTextWithPdfFromPages(pages: List<Page>,
                                              pageSize: PDFPageSize,
                                              languages: Set<Language>): OcrResult {
        checkMissingLangs(languages)
        return textRecognition.withPDF(pendingDocument, pages, languages)
                .recognize()
    }

    override fun getLanguageDataPath(): File {
        return blobManager.getOcrBlobsDirectory()
    }

    override fun getInstalledLanguages(): Set<Language> {
        return blobManager.getAllLanguagesWithAvailableOcrBlobs()
    }

    /**
     * Builds a new Document on every access, so each PDF run gets its own random id, a name of
     * that id plus ".pdf", and PENDING status.
     */
    private val pendingDocument: Document get() {
        val document = Document()
        document.id = UUID.randomUUID().toString()
        document.name = document.id + ".pdf"
        document.ocrStatus = OcrStatus.PENDING
        return document
    }

    private fun checkMissingLangs(languages: Set<Language>) {
        // Set difference: requesting {A, B} with only {A} installed leaves {B} and throws; an
        // empty request always passes.
        val notFound: Set<Language> = languages - getInstalledLanguages()
        if (notFound.isNotEmpty()) {
            throw LanguageNotFoundException("$notFound Provided set of languages was not presented on device")
        }
    }

}
