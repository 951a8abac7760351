package io.gallero.sdk.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * OCR languages, each with the Tesseract tag its language data file is named after
 * (e.g. "deu" for deu.traineddata).
 */
public enum Language {
    DEU("deu"),
    ENG("eng"),
    SPA("spa"),
    FRA("fra"),
    NLD("nld"),
    POR("por"),
    TUR("tur");

    private final String ocrBlobLanguageTag;

    Language(String ocrBlobLanguageTag) {
        this.ocrBlobLanguageTag = ocrBlobLanguageTag;
    }

    public String getOcrBlobLanguageTag() {
        return ocrBlobLanguageTag;
    }

    /** The language whose data file has this tag, or null. */
    public static Language languageByTessTag(String tessTag) {
        for (Language language : values()) {
            if (language.ocrBlobLanguageTag.equals(tessTag)) {
                return language;
            }
        }
        return null;
    }

    public static List<String> languageCodes(Collection<Language> languages) {
        List<String> codes = new ArrayList<>();
        for (Language language : languages) {
            codes.add(language.ocrBlobLanguageTag);
        }
        return codes;
    }
}
