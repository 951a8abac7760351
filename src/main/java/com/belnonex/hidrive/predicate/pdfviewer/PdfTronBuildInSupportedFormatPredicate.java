package com.belnonex.hidrive.predicate.pdfviewer;

import com.belnonex.hidrive.core.interfaces.predicate.Predicate;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.core.utils.LocaleUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Predicate which checks whether a file path has a format supported by the built-in PdfTron Viewer.
 */

public class PdfTronBuildInSupportedFormatPredicate implements Predicate<String> {

    /**
     * Subset of the full PdfTron list, without emf, jp2, jpc and the web formats. Entries have no
     * leading dot.
     */
    private static List<String> buildInSupportedFormats = Arrays.asList("pdf", "fdf", "xfdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt");

    @Override
    public boolean satisfied(String filePath) {
        // Lower-casing lets "Report.PDF" match "pdf". The extension must come back without a dot
        // to match.
        String extension = FileUtils.extractFileExtension(filePath).toLowerCase(LocaleUtils.getDefault());
        return buildInSupportedFormats.contains(extension);
    }
}
