// Stand-in for the PDF SDK (com.pdftron), which no registry serves. A plain stand-in written from
// the app's callers: a document's page count is read from its file, its pages are shown as plain
// blank pages; nothing is rendered, edited, annotated or converted beyond what the class says.
package com.pdftron.pdf;

import android.graphics.BitmapFactory;

import com.pdftron.common.PDFNetException;

/**
 * Turns a file into PDF pages. The stand-in converts images: one blank page each, at the image's
 * size; other formats are refused.
 */
public final class Convert {

    private Convert() {
    }

    public static void toPdf(PDFDoc doc, String path) throws PDFNetException {
        if (doc.newPages == null) {
            throw new PDFNetException("Only a new document can take converted pages");
        }
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new PDFNetException("Can't convert " + path + ": only images are supported");
        }
        doc.newPages.add(new int[]{bounds.outWidth, bounds.outHeight});
    }
}
