package com.belnonex.hidrive.pdfviewer;

import android.net.Uri;

import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;

/**
 * Opens a PDF document from the given activity, with or without editing.
 */
public interface PdfViewer {
    void open(BaseSpyableActivity activity, Uri uri, boolean editingEnabled);
}
