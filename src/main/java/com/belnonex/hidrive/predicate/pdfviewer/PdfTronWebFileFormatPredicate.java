/*
 * Tells web documents apart by URL extension, so "page.HTML" lowercases to "html" and gives true.
 */
package com.belnonex.hidrive.predicate.pdfviewer;

import com.belnonex.hidrive.core.interfaces.predicate.Predicate;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.core.utils.LocaleUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Class which defines whether passed url of file is web file or not.
 */
public class PdfTronWebFileFormatPredicate implements Predicate<String> {
    /**
     * These four extensions also appear in the supported-format list used by
     * PdfTronSupportedFormatPredicate.
     */
    private static final List<String> webFileExtensions = Arrays.asList("htm", "html", "mht", "svg");

    @Override
    public boolean satisfied(String fileUrl) {
        // Lowercasing uses the app's default locale.
        String extension = FileUtils.extractFileExtension(fileUrl).toLowerCase(LocaleUtils.getDefault());
        return webFileExtensions.contains(extension);
    }
}
