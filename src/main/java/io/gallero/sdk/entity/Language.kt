package io.gallero.sdk.entity

/**
 * OCR languages, each with the Tesseract tag its trained data file is named after
 * (e.g. "deu" for deu.traineddata).
 */
enum class Language(val languageCode: String) {
    DEU("deu"),
    ENG("eng"),
    SPA("spa"),
    FRA("fra"),
    NLD("nld"),
    POR("por"),
    TUR("tur");

    companion object {
        @JvmStatic
        fun languageByTessTag(tessTag: String): Language? = values().firstOrNull { it.languageCode == tessTag }

        @JvmStatic
        fun languageCodes(languages: Collection<Language>): List<String> = languages.map { it.languageCode }
    }
}
