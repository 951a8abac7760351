// Stand-in for the PDF SDK (com.pdftron), which no registry serves. A plain stand-in written from
// the app's callers: a document's page count is read from its file, its pages are shown as plain
// blank pages; nothing is rendered, edited, annotated or converted beyond what the class says.
package com.pdftron.pdf.utils;

import android.content.Context;

import com.pdftron.common.PDFNetException;

/**
 * Initialisation of the SDK; the stand-in needs no key and keeps nothing.
 */
public final class AppUtils {
    private AppUtils() {
    }

    public static void initializePDFNetApplication(Context applicationContext, String licenseKey) throws PDFNetException {
        if (applicationContext == null) {
            throw new PDFNetException("A context is required");
        }
    }
}
