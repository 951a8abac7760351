// Stand-in for the PDF SDK (com.pdftron), which no registry serves. A plain stand-in written from
// the app's callers: a document's page count is read from its file, its pages are shown as plain
// blank pages; nothing is rendered, edited, annotated or converted beyond what the class says.
package com.pdftron.pdf.utils;

import android.content.Context;

import java.io.File;

/**
 * Converts a web page to PDF. The stand-in has no web renderer to print with, so each conversion
 * reports failure to its listener.
 */
public class HTML2PDF {

    public interface HTML2PDFListener {
        void onConversionFinished(String pdfOutput, boolean isLocalFile);

        void onConversionFailed(String error);
    }

    private final Context context;
    private File outputFolder;
    private HTML2PDFListener listener;

    public HTML2PDF(Context context) {
        this.context = context;
    }

    public void setOutputFolder(File outputFolder) {
        this.outputFolder = outputFolder;
    }

    public void setHTML2PDFListener(HTML2PDFListener listener) {
        this.listener = listener;
    }

    public void fromUrl(String url) {
        if (listener != null) {
            listener.onConversionFailed("Converting web pages is not available: " + url);
        }
    }
}
