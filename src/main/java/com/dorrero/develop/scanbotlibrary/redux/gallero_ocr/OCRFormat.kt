package com.dorrero.develop.scanbotlibrary.redux.gallero_ocr

/**
 * Whether a PDF is created with recognized text or as images only.
 */
enum class OCRFormat {
    WITH,
    WITHOUT
}
