package io.gallero.sdk.ocr

/**
 * Exception is thrown when your device not contains language blob files required for OCR process
 */
class LanguageNotInstalledException(msg: String) : IllegalArgumentException(msg)
