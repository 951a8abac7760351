// Stand-in for the PDF SDK (com.pdftron), which no registry serves. A plain stand-in written from
// the app's callers: documents are opened and their pages shown with android.graphics.pdf.PdfRenderer;
// nothing is edited, annotated or converted beyond what the class says.
package com.pdftron.pdf;

/**
 * An annotation; this stand-in has none to offer.
 */
public class Annot {
}
