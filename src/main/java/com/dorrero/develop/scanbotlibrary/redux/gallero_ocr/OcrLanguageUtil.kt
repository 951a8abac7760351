/*
 * Builds the set of OCR languages for a locale language code. German and English are always
 * included, plus at most one extra language matching the code.
 */
package com.dorrero.develop.scanbotlibrary.redux.gallero_ocr

import android.util.Log

class OcrLanguageUtil {

    fun createSetOfSupportedLanguages(localeLanguage: String): Set<Language> {
        val languages = mutableSetOf<Language>()
            .apply {
                add(Language.GERMAN)
                add(Language.ENGLISH)
            }

        // Matching is exact, so codes such as "ES" or "es-ES" add nothing, and unknown codes leave
        // only German and English.
        when (localeLanguage) {
            "es" -> languages.add(Language.SPANISH)
            "fr" -> languages.add(Language.FRENCH)
            "nl" -> languages.add(Language.DUTCH)
            "pt" -> languages.add(Language.PORTUGAL)
            "tr" -> languages.add(Language.TURKISH)
        }

        Log.d(javaClass.simpleName, languages.toString())
        return languages
    }
}
