/*
 * Matches a file by its lowercased extension against a fixed list, so "Report.PDF" gives "pdf" and
 * is accepted.
 */
package com.belnonex.hidrive.predicate.pdfviewer;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.interfaces.predicate.Predicate;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.core.utils.LocaleUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Predicate which checks whether a file has a format supported by PdfTron Viewer.
 */

public class PdfTronSupportedFormatPredicate implements Predicate<FileInfo> {

    /**
     * The list adds emf, jp2, jpc and the web formats htm, html, mht and svg to the set used by
     * the built-in viewer predicate.
     */
    private static List<String> supportedFormats = Arrays.asList("pdf", "fdf", "xfdf", "doc", "docx",
            "xls", "xlsx", "ppt", "pptx", "emf", "jp2", "jpc", "htm", "html", "mht", "svg", "txt");

    @Override
    public boolean satisfied(FileInfo fileInfo) {
        // Matching is exact, so an extension must equal a list entry once lowercased.
        return supportedFormats.contains(FileUtils.getExtension(fileInfo).toLowerCase(LocaleUtils.getDefault()));
    }
}
