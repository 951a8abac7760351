package io.gallero.sdk.ocr.process

import io.gallero.sdk.entity.Document
import io.gallero.sdk.entity.Language
import io.gallero.sdk.persistence.Page

/**
 * Sets up OCR of pages: with a searchable PDF written for the document, or text only.
 */
interface TextRecognition {

    fun withPDF(document: Document, pages: List<Page>, languages: Set<Language>): TextRecognizer

    fun withoutPDF(pages: List<Page>, languages: Set<Language>): TextRecognizer
}
