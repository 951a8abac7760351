/*
 * Starts the PDFNet library with the application context and a license key; a PDFNetException is
 * only printed, so app startup carries on.
 */
package com.belnonex.hidrive.pdfviewer.pdftron;

import android.content.Context;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.utils.AppUtils;
import com.belnonex.hidrive.pdfviewer.PdfViewerInitializer;

public class PdfTronInitializer implements PdfViewerInitializer {

    @Override
    public void init(Context applicationContext) {
        try {
            AppUtils.initializePDFNetApplication(applicationContext, "YOUR_PDFTRON_LICENSE_KEY");
        } catch (PDFNetException e) {
            e.printStackTrace();
        }
    }
}
