/*
 * A TextRecognition whose withPDF and withoutPDF both ignore their arguments. Each returns a
 * TextRecognizer over a new StubOcrPerformer that is given only the optional SapManager, which
 * stays null when the no-argument constructor is used.
 */
package io.gallero.sdk.ocr.intelligence

import io.gallero.sap.SapManager
import io.gallero.sdk.entity.Document
import io.gallero.sdk.entity.Language
import io.gallero.sdk.ocr.process.TextRecognition
import io.gallero.sdk.ocr.process.TextRecognizer
import io.gallero.sdk.persistence.Page

class StubTextRecognition : TextRecognition {

    private val sapManager: SapManager?

    constructor(sapManager: SapManager?) {
        this.sapManager = sapManager
    }

    constructor() {
        this.sapManager = null
    }

    override fun withPDF(document: Document, pages: List<Page>, languages: Set<Language>): TextRecognizer {
        return TextRecognizer(StubOcrPerformer(sapManager))
    }

    override fun withoutPDF(pages: List<Page>, languages: Set<Language>): TextRecognizer {
        return TextRecognizer(StubOcrPerformer(sapManager))
    }
}
