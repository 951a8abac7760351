// Stand-in for the PDF SDK (com.pdftron), which no registry serves. A plain stand-in written from
// the app's callers: documents are opened and their pages shown with android.graphics.pdf.PdfRenderer;
// nothing is edited, annotated or converted beyond what the class says.
package com.pdftron.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfDocument;

import com.pdftron.common.PDFNetException;

/**
 * Turns a file into PDF pages. The stand-in converts images (one page each, at the image's size);
 * other formats are refused.
 */
public final class Convert {

    private Convert() {
    }

    public static void toPdf(PDFDoc doc, String path) throws PDFNetException {
        if (doc.newDocument == null) {
            throw new PDFNetException("Only a new document can take converted pages");
        }
        final Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new PDFNetException("Can't convert " + path + ": only images are supported");
        }
        final PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(
                bitmap.getWidth(), bitmap.getHeight(), doc.newDocument.getPages().size() + 1).create();
        final PdfDocument.Page page = doc.newDocument.startPage(pageInfo);
        page.getCanvas().drawBitmap(bitmap, 0, 0, null);
        doc.newDocument.finishPage(page);
        bitmap.recycle();
    }
}
