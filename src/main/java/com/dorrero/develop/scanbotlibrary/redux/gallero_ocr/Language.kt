package com.dorrero.develop.scanbotlibrary.redux.gallero_ocr

/**
 * Pairs each value with its Gallero SDK language; callers can only pick from these constants.
 */
enum class Language(val galleroLanguage: io.gallero.sdk.entity.Language) {
    ENGLISH(io.gallero.sdk.entity.Language.ENG),
    GERMAN(io.gallero.sdk.entity.Language.DEU),

    SPANISH(io.gallero.sdk.entity.Language.SPA),
    FRENCH(io.gallero.sdk.entity.Language.FRA),
    DUTCH(io.gallero.sdk.entity.Language.NLD),
    PORTUGAL(io.gallero.sdk.entity.Language.POR),
    TURKISH(io.gallero.sdk.entity.Language.TUR)
}
