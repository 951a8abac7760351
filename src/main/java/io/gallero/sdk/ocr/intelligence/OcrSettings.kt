package io.gallero.sdk.ocr.intelligence

/**
 * Settings for OCR.
 */
class OcrSettings private constructor(builder: Builder) {

    /**
     * Whether page images are binarized before the text is recognized.
     */
    val binarizeImage: Boolean = builder.binarizeImage

    class Builder {
        var binarizeImage = false
            private set

        fun binarizeImage(binarizeImage: Boolean): Builder {
            this.binarizeImage = binarizeImage
            return this
        }

        fun build(): OcrSettings = OcrSettings(this)
    }
}
