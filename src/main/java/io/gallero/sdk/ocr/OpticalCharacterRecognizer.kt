/*
 * Declares the OCR entry point. It reports which languages have recognition data on the device and
 * where that data is stored. It runs recognition on image files given as URIs or on stored pages,
 * either as text only or together with a PDF laid out at a chosen page size.
 */
package io.gallero.sdk.ocr

import android.net.Uri

import io.gallero.sdk.persistence.Page
import io.gallero.sdk.process.PDFPageSize

import java.io.File
import java.io.IOException

import io.gallero.sdk.entity.Language
import io.gallero.sdk.ocr.process.OcrResult

interface OpticalCharacterRecognizer {

    /**
     * Get all installed (can be recognized with OCR) languages for blob path.
     */
    @Throws(IOException::class)
    fun getInstalledLanguages(): Set<Language>

    /**
     * Get path for storing source files.
     */
    @Throws(IOException::class)
    fun getLanguageDataPath(): File

    @Throws(IOException::class)
    fun recognizeTextFromUris(
            imageFileUris: List<Uri>,
            languages: Set<Language>
    ): OcrResult

    @Throws(IOException::class)
    fun recognizeTextFromPages(
            pages: List<Page>,
            languages: Set<Language>
    ): OcrResult

    /**
     * Like the text-only variant, but also produces a PDF whose pages take the given size.
     */
    @Throws(IOException::class)
    fun recognizeTextWithPdfFromUris(
            imageFileUris: List<Uri>,
            pageSize: PDFPageSize,
            languages: Set<Language>
    ): OcrResult

    @Throws(IOException::class)
    fun recognizeTextWithPdfFromPages(
            pages: List<Page>,
            pageSize: PDFPageSize,
            languages: Set<Language>
    ): OcrResult
}
