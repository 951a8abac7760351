/*
 * Tells whether a file extension is that of a PDF document; the match is exact and case-sensitive,
 * so "PDF" or ".pdf" fails.
 */
package com.belnonex.hidrive.core.manager.predicate;

import com.belnonex.hidrive.core.interfaces.predicate.Predicate;

import java.util.Arrays;
import java.util.List;

/**
 * PDF documents.
 */
public class PdfFormatPredicate implements Predicate<String> {

    private static final List<String> pdfTypes = Arrays.asList("pdf");

    @Override
    public boolean satisfied(String target) {
        return pdfTypes.contains(target);
    }
}
