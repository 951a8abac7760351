package com.belnonex.hidrive.pdfviewer;

import android.content.Context;

/**
 * Prepares the PDF viewer once, with the application context, before it is used.
 */
public interface PdfViewerInitializer {
    void init(Context applicationContext);
}
