/*
 * Opens a document by starting PdfTronActivity with the URI and editing flag that createInstance
 * packs into its intent.
 */
package com.belnonex.hidrive.pdfviewer.pdftron;

import android.net.Uri;

import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.pdfviewer.PdfViewer;

public class PdfTronViewerWrapper implements PdfViewer {
    @Override
    public void open(BaseSpyableActivity activity, Uri uri, boolean editingEnabled) {
        activity.startActivity(PdfTronActivity.createInstance(activity, uri, editingEnabled));
    }
}
