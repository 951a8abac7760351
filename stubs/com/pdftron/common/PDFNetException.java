// Stand-in for the PDF SDK (com.pdftron), which no registry serves. A plain stand-in written from
// the app's callers: documents are opened and their pages shown with android.graphics.pdf.PdfRenderer;
// nothing is edited, annotated or converted beyond what the class says.
package com.pdftron.common;

public class PDFNetException extends Exception {
    public PDFNetException(String message) {
        super(message);
    }

    public PDFNetException(String message, Throwable cause) {
        super(message, cause);
    }
}
