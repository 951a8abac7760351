package io.gallero.sdk.ocr

/**
 * Language not found exception.
 */
class LanguageNotFoundException(msg: String) : IllegalArgumentException(msg)
